/*
 * Adapts the Centrixlink splash SDK to the BaseSplashPlatform contract. preload requires both an
 * app key and an app secret; with both present it marks the instance ready and notifies the
 * listener synchronously, and a missing value fails the listener instead. show posts to the saved
 * activity's UI thread, reports two events, starts the SDK's shared instance with the saved
 * credentials and asks it to play a splash ad in the caller's container. A per-show AtomicBoolean
 * lets at most one of failure, close or the 5000 ms timeout reach the listener as the ad's
 * outcome.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.centrixlink.SDK.AD_PlayError;
import com.centrixlink.SDK.Centrixlink;
import com.centrixlink.SDK.SplashADEventListener;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.SplashAdListener;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CentrixLinkSplash extends BaseSplashPlatform {
    private static final String TAG = "ValretixAds_CentrixLinkSplash";
    public static final String NAME = "CentrixLink";
    public static final String VERSION = "2.5.2";
    public static final String CLASS_NAME = "com.centrixlink.SDK.Centrixlink";

    /**
     * Starts at INIT; only a preload that passes both checks sets it to READY, and nothing resets
     * it.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private String mOurBlockId = "";

    /**
     * Kept from the first preload call, even one that then fails validation, because it is
     * assigned before the checks.
     */
    private Activity mActivity;

    private String mAppSecret;
    private String mAppkey;
    /**
     * Assigned only after validation succeeds, so a failed preload reports to the listener it was
     * given but leaves the saved one unchanged.
     */
    private SplashAdListener mSplashAdListener;

    /**
     * The block id argument is not consulted; one status covers the whole instance.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appKey,
            String appSecret, String blockId,
            String ourBlockId, final SplashAdListener splashAdListener) {
        LogUtil.i(TAG, "CentrixlinkSplash preload:" + appKey);

        if (mActivity == null) {
            mActivity = activity;
        }
        if (!TextUtils.isEmpty(appKey)) {
            mAppkey = appKey;
        } else {
            // The failure goes to the argument listener because mSplashAdListener is not set yet;
            // preload returns with the status unchanged, for example still INIT after a first call
            // with an empty key.
            if (splashAdListener != null) {
                String errorMessage = "Centrixlink appkey is empty";
                splashAdListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, errorMessage);
            }
            return;
        }
        // The secret is checked only after the key, so with both empty the listener hears just the
        // key error.
        if (!TextUtils.isEmpty(appSecret)) {
            mAppSecret = appSecret;
        } else {
            if (splashAdListener != null) {
                String errorMessage = "Centrixlink AppSecret is empty";
                splashAdListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, errorMessage);
            }
            return;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        mSplashAdListener = splashAdListener;
        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsReady(mOurBlockId);
        }
    }

    @Override
    public void show(final ViewGroup container, final String blockId,
            final String ourBlockId) {
        // Without a saved activity, show does nothing and no listener callback follows.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 03 and then event 14 are reported before the SDK is started, so both
                    // are sent whatever the outcome.
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("03")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportSplash(builder);
                    builder = new ReportHelper.Builder()
                        .setEventType("14")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportSplash(builder);

                    // Created fresh for each show, so the one-outcome guard covers only the ad
                    // started by this call.
                    final AtomicBoolean outcomeReported = new AtomicBoolean(false);
                    Centrixlink cenCentrixlink = Centrixlink.sharedInstance();
                    // The SDK is started with the credentials saved by preload on every show, just
                    // before playback is requested.
                    cenCentrixlink.startWithAppID(mActivity, mAppkey, mAppSecret);
                    cenCentrixlink.playSplashAD(mActivity, container, new SplashADEventListener() {

                        // Guarded by the flag, so a failure after a close or the timeout is
                        // dropped; a null error gives an empty message.
                        @Override
                        public void centrixlinkSplashADShowFail(AD_PlayError error) {
                            LogUtil.d(TAG, "onShowSplashError: " + android.R.id.message);
                            if (mSplashAdListener != null && outcomeReported.compareAndSet(false, true)) {
                                mSplashAdListener.onAdsFailure(null,
                                        ValretixAdsError.INTERNAL_ERROR,
                                        error == null ? "" : error.getDesc());
                            }
                        }

                        // Display is reported as event 05 with our block id and forwarded as
                        // onAdsPresent; it is not guarded, so it does not use up the single
                        // outcome.
                        @Override
                        public void centrixlinkSplashADDidShow(Map arg0) {
                            LogUtil.d(TAG, "onShowSplashPresentView");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("05")
                                .setDspId(NAME)
                                .setBlockId(mOurBlockId)
                                .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsPresent(null);
                            }
                        }

                        // Event 07 is reported on every close, but the listener hears COMPLETED
                        // only if no outcome was recorded first: if the ad closes at 6000 ms, the
                        // timeout at 5000 ms has already sent SKIPPED, so this close only reports.
                        @Override
                        public void centrixlinkSplashADClosed(Map arg0) {
                            LogUtil.d(TAG, "onSplashADClosed");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("07")
                                .setDspId(NAME)
                                .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null && outcomeReported.compareAndSet(false, true)) {
                                mSplashAdListener.onAdsDismissed(null, ValretixAds.FinishState.COMPLETED);
                            }
                        }

                        // The SDK's skip is only logged; SKIPPED comes only from the timeout
                        // runnable.
                        @Override
                        public void centrixlinkSplashADSkip(Map arg0) {
                            LogUtil.d(TAG, "centrixlinkSplashADSkip");
                        }

                        // A click is reported as event 06 without the block id and forwarded as
                        // onAdsClick.
                        @Override
                        public void centrixlinkSplashADAction(Map arg0) {
                            LogUtil.d(TAG, "onSplashADClicked");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("06")
                                .setDspId(NAME)
                                .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsClick(null);
                            }
                        }
                    });

                    // This Handler binds to the UI thread's looper, because it is created inside
                    // runOnUiThread. The runnable fires 5000 ms after playback is requested and
                    // reports SKIPPED unless a close or failure has already been reported.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSplashAdListener != null && outcomeReported.compareAndSet(false, true)) {
                                mSplashAdListener.onAdsDismissed(null, ValretixAds.FinishState.SKIPPED);
                            }
                        }
                    }, 5000);
                }
            });
        }
    }

    /**
     * These lifecycle hooks do no work for this platform.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestory() {
    }
}
