/*
 * Adapts the AdSpreadBIDView splash SDK to the BaseSplashPlatform contract. preload only records
 * the activity, app key, our block id and listener, then marks the instance ready and tells the
 * listener at once, without any SDK call. show posts to the saved activity's UI thread, sends two
 * report events, builds the SDK view inside the caller's container and turns each SDK callback
 * into a report event, a SplashAdListener call or both. The listener, status and ids live in
 * instance fields, so preload must run before show; otherwise show does nothing.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.adbid.AdSpreadBIDView;
import com.kuaiyou.interfaces.OnAdViewListener;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.SplashAdListener;

public class AdviewSplash extends BaseSplashPlatform {
    private static final String TAG = "ValretixAds_AdviewSplash";
    public static final String NAME = "Adview";
    public static final String VERSION = "3.4.2";
    public static final String CLASS_NAME = "com.kuaiyou.adbid.AdSpreadBIDView";

    /**
     * Replaced on every preload call, even by null; the callbacks read this field when they fire,
     * so a later preload redirects callbacks of a view already shown.
     */
    private SplashAdListener mSplashAdListener;

    private String mAppkey;
    private AdSpreadBIDView mAdSpreadBIDView;
    /**
     * Starts at INIT and becomes READY in preload; nothing in this class moves it back.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * Set only by the first preload, while the field is still null, so later calls with another
     * activity keep the first one.
     */
    private Activity mActivity;
    /*** 我方block id**/
    private String mOurBlockId = "";

    @Override
    public void preload(Activity activity, String appKey, String appSecret, String blockId,
            String ourBlockId, final SplashAdListener splashAdListener) {
        mSplashAdListener = splashAdListener;
        if (mActivity == null) {
            mActivity = activity;
        }
        // An empty key leaves the earlier key in place; if no key was ever given, mAppkey stays
        // null and is handed to the SDK view as is.
        if (!TextUtils.isEmpty(appKey)) {
            mAppkey = appKey;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        LogUtil.i(TAG, "AdviewSplash preload: " + appKey + " " + ourBlockId);
        // Ready is set without contacting the SDK; appSecret and blockId are not stored by this
        // adapter.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
        // onAdsReady fires synchronously, so the caller hears it before preload returns.
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsReady(mOurBlockId);
        }
    }

    @Override
    public void show(final ViewGroup container, final String blockId, final String ourBlockId) {
        LogUtil.d(TAG, "AdviewSplash show: " + ourBlockId);
        // Without a saved activity there is no UI thread to post to, so show returns with no
        // report and no listener callback.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 03 and then event 14 are reported before the SDK view exists, so both
                    // are sent even if the ad later fails.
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

                    // The new view replaces any view kept from an earlier show.
                    mAdSpreadBIDView = new AdSpreadBIDView(mActivity, mAppkey, container);
                    mAdSpreadBIDView.setSpreadNotifyType(1);
                    // Every listener call below passes null as the block id.
                    mAdSpreadBIDView.setOnAdSpreadListener(new OnAdViewListener() {
                        // A click is reported as event 06 with our block id but is not forwarded
                        // to the listener.
                        @Override
                        public void onAdClicked(View v) {
                            LogUtil.d(TAG, "onAdClicked");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("06")
                                    .setBlockId(mOurBlockId)
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                        }

                        // Display is reported as event 05 with our block id; the listener already
                        // heard of the ad in onAdRecieved.
                        @Override
                        public void onAdDisplayed(View v) {
                            LogUtil.d(TAG, "onAdDisplayed");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("05")
                                    .setBlockId(mOurBlockId)
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                        }

                        // Receipt, not display, triggers onAdsPresent, so the caller learns of the
                        // ad once the SDK has loaded it.
                        @Override
                        public void onAdRecieved(View v) {
                            LogUtil.d(TAG, "onAdRecieved");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("04")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsPresent(null);
                            }
                        }

                        // A failure sends no report event; the SDK's error text becomes the
                        // message, with INTERNAL_ERROR as the code.
                        @Override
                        public void onAdRecieveFailed(View v, String error) {
                            LogUtil.d(TAG, "onAdRecieveFailed: " + error);
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR,
                                        error);
                            }
                        }

                        // onAdClosedAd and onAdSpreadPrepareClosed both end the ad as COMPLETED;
                        // no flag is shared between the close callbacks, so each one that fires
                        // reports event 07 and notifies the listener.
                        @Override
                        public void onAdClosedAd(View v) {
                            LogUtil.d(TAG, "onAdClosedAd");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("07")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null) {
                                mSplashAdListener
                                        .onAdsDismissed(null, ValretixAds.FinishState.COMPLETED);
                            }
                        }

                        @Override
                        public void onAdSpreadPrepareClosed() {
                            LogUtil.d(TAG, "onAdSpreadPrepareClosed");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("07")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null) {
                                mSplashAdListener
                                        .onAdsDismissed(null, ValretixAds.FinishState.COMPLETED);
                            }
                        }

                        // Only a close by the user maps to SKIPPED.
                        @Override
                        public void onAdClosedByUser() {
                            LogUtil.d(TAG, "onAdClosedByUser");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("07")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null) {
                                mSplashAdListener
                                        .onAdsDismissed(null, ValretixAds.FinishState.SKIPPED);
                            }
                        }

                        @Override
                        public void onAdNotifyCustomCallback(ViewGroup arg0, int arg1, int arg2) {
                            LogUtil.d(TAG, "onAdNotifyCustomCallback");
                        }
                    });
                }
            });
        }
    }

    /**
     * The block id argument is not consulted; one status covers the whole instance.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "getStatusCode: " + mStatusCode);
        return mStatusCode;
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
