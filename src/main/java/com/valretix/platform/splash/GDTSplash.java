/*
 * Adapts the SplashAD class of the com.qq.e splash SDK to the BaseSplashPlatform contract. preload
 * stores the activity, app key, the SDK's block id and our block id, marks the instance ready and
 * notifies the listener synchronously. show posts to the saved activity's UI thread, reports two
 * events and builds a SplashAD in the caller's container from the ids saved by preload; its
 * callbacks become report events and listener calls. Unlike the other adapters, listener calls
 * here carry our block id.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.SplashAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplash extends BaseSplashPlatform {
    private static final String TAG = "ValretixAds_GDTSplash";
    public static final String NAME = "GDT";
    public static final String VERSION = "4.18.569";
    public static final String CLASS_NAME = "com.qq.e.ads.splash.SplashAD";

    /**
     * Starts at INIT, is set to READY by preload and is never reset.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * These keep their earlier values when preload gets an empty argument, so a repeat preload
     * with blanks reuses the previous ids.
     */
    private String mAppkey = "";
    private String mBlockId = "";
    private String mOurBlockId = "";

    /**
     * Set only by the first preload; activities passed to later calls are not kept.
     */
    private Activity mActivity;

    private SplashAdListener mSplashAdListener;

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appKey,
            String appSecret, String blockId,
            String ourBlockId, final SplashAdListener splashAdListener) {
        // The listener is replaced on every call, even by null, and the callbacks read it when
        // they fire.
        mSplashAdListener = splashAdListener;
        if (mActivity == null) {
            mActivity = activity;
        }
        if (!TextUtils.isEmpty(appKey)) {
            mAppkey = appKey;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        LogUtil.i(TAG, "GDTSplash preload");
        // Ready is set without any SDK call; the SDK is first used in show.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsReady(mOurBlockId);
        }
    }

    @Override
    public void show(final ViewGroup container, final String blockId,
            final String ourBlockId) {
        LogUtil.i(TAG, "GDTSplash preload: " + mAppkey + " " + mBlockId + " " + ourBlockId);
        // Without a saved activity, show does nothing and no callback follows.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 03 and then event 14 are reported before the SplashAD is built.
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
                    // The app key and block id come from preload, not from show's arguments.
                    new SplashAD(mActivity, container, mAppkey, mBlockId, new SplashADListener() {
                        // Every dismissal is reported as event 07 and as COMPLETED; this adapter
                        // has no SKIPPED path.
                        @Override
                        public void onADDismissed() {
                            LogUtil.d(TAG, "onADDismissed");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("07")
                                .setDspId(NAME)
                                .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsDismissed(mOurBlockId, ValretixAds.FinishState.COMPLETED);
                            }

                        }

                        // No report event is sent; the message is the SDK text after a fixed
                        // prefix, so an error message of no fill becomes onNoAd errorMsg-->no
                        // fill.
                        @Override
                        public void onNoAD(AdError error) {
                            LogUtil.d(TAG,
                                    "onNoAD: " + error.getErrorCode() + "   " + error.getErrorMsg());
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsFailure(mOurBlockId,
                                        ValretixAdsError.INTERNAL_ERROR,
                                        "onNoAd errorMsg-->" + error.getErrorMsg());
                            }
                        }

                        // Presentation reports event 05 without the block id, then tells the
                        // listener.
                        @Override
                        public void onADPresent() {
                            LogUtil.d(TAG, "onADPresent");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("05")
                                .setDspId(NAME)
                                .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsPresent(mOurBlockId);
                            }
                        }

                        // Clicks are reported as event 06 only; the listener is not told.
                        @Override
                        public void onADClicked() {
                            LogUtil.d(TAG, "onADClicked");
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("06")
                                .setDspId(NAME)
                                .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builder);
                        }

                        // Countdown ticks and exposure are only logged.
                        @Override
                        public void onADTick(long arg0) {
                            LogUtil.d(TAG, "onADTick: " + arg0);
                        }

                        @Override
                        public void onADExposure() {
                            LogUtil.d(TAG, "GDT splash ad on exposure.");
                        }
                    }, 4000);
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
