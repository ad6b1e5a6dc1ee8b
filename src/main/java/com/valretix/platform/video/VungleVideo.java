/*
 * Adapts the Vungle publisher SDK to the BaseVideoPlatform contract. preload checks that VunglePub
 * and two injection libraries can be loaded, then stores the activity, keys and listener and sends
 * a request report. If no singleton is held yet, it initialises the shared VunglePub on the UI
 * thread; otherwise it re-attaches the adapter's listener and sets the status from isAdPlayable.
 * show plays the ad on the UI thread when it is playable, or reports a play failure. The inner
 * listener turns SDK callbacks into mStatusCode changes, ReportHelper events and
 * VideoEventListener calls, and getStatusCode only reads that field.
 */
package com.valretix.platform.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.IUILifecycle;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

/**
 * Vungle视频
 */

public class VungleVideo extends BaseVideoPlatform implements IUILifecycle {
    private final static String TAG = "ValretixAds_VungleVideo";
    public static final String CLASS_NAME = "com.vungle.publisher.VunglePub";
    public static final String VERSION = "5.1.0";
    public static final String NAME = "Vungle";
    private Context mContext;
    /**
     * Written by preload, show and the SDK callbacks below; getStatusCode returns it without
     * asking the SDK.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private Activity mActivity;
    /**
     * mAppkey and mBlockId keep the last non-empty values passed to preload, so an empty argument
     * leaves the earlier key or block id in place for init.
     */
    private String mAppkey = "";
    private String mBlockId = "";
    /**
     * Set by show and passed to every report and VideoEventListener callback that carries a block
     * id; before the first show with a non-empty id it still holds its initial value, including in
     * the init failure callback.
     */
    private String mOurBlockId = ""; //平台id
    private VunglePub mVunglePub;
    private VungleEventListener mVungleEventListener;
    private VideoEventListener mVideoEventListener;

    /**
     * Probed in preload alongside VunglePub; if any of the three classes cannot be loaded, preload
     * returns before changing any field.
     */
    private static final String LIB_JAVAX_INJECT = "javax.inject.Inject";
    private static final String LIB_DAGGER = "dagger.Binds";

    /**
     * onResume and onPause forward to the SDK only after preload has obtained the singleton;
     * before that they do nothing.
     */
    public void onResume() {
        if (mVunglePub != null) {
            mVunglePub.onResume();
        }
    }

    public void onPause() {
        if (mVunglePub != null) {
            mVunglePub.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Only the listener this adapter attached is removed. mVunglePub is kept, so a later
        // preload polls isAdPlayable instead of calling init again, and attaches the listener
        // again; the status is cleared so that preload runs.
        if (mVunglePub != null && mVungleEventListener != null) {
            mVunglePub.removeEventListeners(mVungleEventListener);
        }
        mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "Vungle getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener listener) {
        // Class.forName throws ClassNotFoundException for a missing class, which the catch turns
        // into an early return, so no request report is sent and the status stays unchanged.
        try {
            Class<?> checkClass = Class.forName("com.vungle.publisher.VunglePub");
            Class<?> checkJavaxInjectClass = Class.forName(LIB_JAVAX_INJECT);
            Class<?> checkDaggerClass = Class.forName(LIB_DAGGER);
            if (checkClass == null) {
                LogUtil.e(TAG, "Vungle is not exist!");
            }
            if (checkJavaxInjectClass == null) {
                LogUtil.e(TAG, "Vungle javax.inject is not exist!");
            }
            if (checkDaggerClass == null) {
                LogUtil.e(TAG, "Vungle dagger is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mActivity = activity;
        mVideoEventListener = listener;
        // The application context is taken from the first activity only; later activities do not
        // replace it.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        LogUtil.i(TAG, "Vungle preload: " + activity + " " + appkey + " " + blockId);
        // 上报视频广告请求
        ReportHelper.Builder report = new ReportHelper.Builder().setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        // Sent on every preload, including repeat calls that only poll an existing singleton.
        ReportHelper.getInstance().reportVideo(report);

        // First preload: the singleton is stored at once but init runs later on the UI thread, and
        // this branch sets no status, so getStatusCode keeps returning the earlier value until an
        // SDK callback changes it.
        if (mVunglePub == null) {
            mVunglePub = VunglePub.getInstance();

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVungleEventListener = new VungleEventListener();
                    mVunglePub.init(mActivity, mAppkey, new String[]{
                            mBlockId
                    }, new VungleInitListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.d(TAG, "onSuccess");
                            // clearAndSetEventListeners leaves this adapter's listener as the only
                            // one on the shared singleton, so ad events reach it only after init
                            // succeeds.
                            mVunglePub.clearAndSetEventListeners(mVungleEventListener);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            LogUtil.d(TAG, "onFailure");
                            if (mVunglePub != null) {
                                // Dropping the reference sends the next preload back through the
                                // init branch, so a failed init is retried.
                                mVunglePub = null;
                            }
                            if (mVideoEventListener != null) {
                                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "onFailure");
                            }
                        }
                    });
                }
            });

        } else {
            // mVungleEventListener is created inside the posted runnable, so a preload that
            // arrives before that runnable has run finds it still null and skips attaching it.
            if (mVungleEventListener != null) {
                mVunglePub.clearAndSetEventListeners(mVungleEventListener);
            }
            // Uses the blockId argument. Example: an ad is already cached for it, so the status
            // becomes READY; otherwise it is LOADING until onAdAvailabilityUpdate reports the ad.
            if (!mVunglePub.isAdPlayable(blockId)) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
            } else {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
            }
        }
    }

    @Override
    public void show(final Activity activity, final String blockId, final String ourBlockId) {
        LogUtil.i(TAG, "Vungle show: " + activity + " " + ourBlockId);
        mActivity = activity;
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Playability is checked again on the UI thread at the moment of showing, and the
                // pre-show report is sent only when playAd is actually called.
                if (mVunglePub != null && mVunglePub.isAdPlayable(blockId)) {
                    // 上报视频广告准备展示
                    ReportHelper.Builder report = new ReportHelper.Builder().setEventType("14")
                            .setBlockId(mOurBlockId)
                            .setDspId(NAME)
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(report);
                    mVunglePub.playAd(blockId, null);
                } else {
                    // With no listener registered the failure is not signalled and the status is
                    // left unchanged.
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onPlayFailed(mOurBlockId);
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    }
                }
            }
        });
    }

    @Override
    public String[] requiredPermission() {
        return new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE
        };
    }

    /**
     * Runs the SDK callbacks against the outer adapter's fields, so one instance serves every
     * placement the singleton reports on.
     */
    private class VungleEventListener implements VungleAdEventListener {

        @Override
        public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            LogUtil.d(TAG, "Vungle onAdEnd wasSuccessFulView-->" + wasSuccessfulView + "  wasCallToActionClicked-->" + wasCallToActionClicked);
            LogUtil.d(TAG, "Vungle onAdEnd wasCallToActionClicked-->" + wasCallToActionClicked);
            // The reward passed to onVideoFinished is exactly the SDK's successful-view flag.
            boolean isReward = wasSuccessfulView;
            // After an ad ends the status is READY if the SDK already has another ad for the same
            // placement, otherwise FINISHED.
            if (mVunglePub.isAdPlayable(placementReferenceId)) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
            } else {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            }
            // Clicks are known only when the ad ends, so the order is click report and
            // onVideoClick, then the reward report, then the close report and onVideoFinished.
            if (wasCallToActionClicked) {
                // 视频广告点击上报
                ReportHelper.Builder report = new ReportHelper.Builder().setEventType("06")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(report);
                if (mVideoEventListener != null)
                    mVideoEventListener.onVideoClick(mOurBlockId);
            }

            if (isReward) {
                // 视频广告奖励上报
                ReportHelper.Builder report = new ReportHelper.Builder().setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(report);
            }

            // 视频广告关闭上报
            ReportHelper.Builder report = new ReportHelper.Builder().setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(report);
            if (mVideoEventListener != null)
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
        }

        @Override
        public void onAdStart(@NonNull String placementReferenceId) {
            LogUtil.d(TAG, "Vungle start show");
            // Status becomes FINISHED as soon as playback starts, so getStatusCode does not return
            // READY for the ad that is being shown.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            // 视频广告展示上报
            ReportHelper.Builder report = new ReportHelper.Builder().setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(report);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
        }

        @Override
        public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
            LogUtil.d(TAG, "Vungle onUnableToPlayAd: " + reason);
            if (mVideoEventListener != null) {
                // As in show, the FAILED status is set only when a listener exists to be told.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, reason);
            }
        }

        @Override
        public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
            LogUtil.d(TAG, "Vungle onAdAvailabilityUpdate: " + isAdAvailable + "   " + mStatusCode);
            // Example: the SDK reports the placement available, so the status becomes READY,
            // onVideoReady fires and report "04" is sent; a false update sets FINISHED without any
            // callback.
            if (isAdAvailable) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                if (mVideoEventListener != null)
                    mVideoEventListener.onVideoReady(mOurBlockId);
                ReportHelper.Builder report = new ReportHelper.Builder().setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(report);
            } else {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            }
        }
    }
}
