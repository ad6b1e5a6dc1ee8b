/*
 * Connects AdxAdVideoSDK to BaseVideoPlatform and passes activity destruction on through
 * IUIDestroy. The first preload obtains AdxAdVideoSDK.getInstance(), initialises it with the
 * activity, the app key and an AdxListenerImpl, and loads; later preloads only call loadAd.
 * AdxListenerImpl callbacks set mStatusCode and the reward flag and relay events to the
 * VideoEventListener. show plays only when the status is READY.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adx.AdxAdVideoSDK;
import com.valretix.adx.listener.AdxAdListener;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.IUIDestroy;

import java.lang.ref.WeakReference;

public class ValretixVideo extends BaseVideoPlatform implements IUIDestroy {

    public static final String VERSION = "3.11.0";
    public static final String NAME = "Valretix";
    public static final String CLASS_NAME = "com.valretix.platform.video.ValretixVideo";
    private static final String TAG = "ValretixAds_" + ValretixVideo.class.getSimpleName();

    /**
     * LOADING on each preload, READY when a load finishes with a ready cache, FINISHED when
     * playback starts, FAILED on load or play failure.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private VideoEventListener mVideoEventListener;
    /**
     * Held weakly; get() can return null once the activity is gone, and that result is what init
     * and getCacheReady receive.
     */
    private WeakReference<Activity> mActivity;
    private String mOurBlockId = "";
    private AdxAdVideoSDK mAdVideoSDK;
    /**
     * Set by onAdReward and handed on, then cleared, in onAdClose.
     */
    private boolean isReward = false;

    @Override
    public void preload(final Activity activity, final String appkey, final String blockId,
                        final String appSecret, final VideoEventListener videoEventListener) {
        LogUtil.i(TAG, "ValretixVideo preload: " + appkey);
        mVideoEventListener = videoEventListener;
        mActivity = new WeakReference<>(activity);
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        // Init happens once per instance, so an app key passed to a later preload is ignored;
        // blockId and appSecret are not used.
        if (mAdVideoSDK == null) {
            mAdVideoSDK = AdxAdVideoSDK.getInstance();
            AdxListenerImpl mAdListenerImpl = new AdxListenerImpl();
            mAdVideoSDK.init(mActivity.get(), appkey, mAdListenerImpl);
            // The outcome arrives asynchronously through AdxListenerImpl.
            mAdVideoSDK.loadAd();
        } else {
            mAdVideoSDK.loadAd();
        }
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {

        LogUtil.i(TAG, "ValretixVideo show: " + activity + " " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Event 14 is reported on every call, even when the status check below stops playback.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("14")
                .setBlockId(mOurBlockId)
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        if (mAdVideoSDK != null && getStatusCode() == STATUS_CODE_READY) {
            mAdVideoSDK.show(activity, mOurBlockId);
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * mAdVideoSDK is kept after this, so a later preload calls loadAd on it without init.
     */
    public void onDestroy() {
        if (mAdVideoSDK != null) {
            mAdVideoSDK.onDestory();
        }
    }

    @Override
    public String getPlatformName() {

        return NAME;
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public int getStatusCode() {

        LogUtil.i(TAG, "ValretixVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    private class AdxListenerImpl implements AdxAdListener {

        @Override
        public void onAdLoaded(Activity activity, String blockId) {
            // READY needs both a ready cache and a registered listener; otherwise the status stays
            // LOADING and no callback is sent.
            boolean isCacheReady = mAdVideoSDK.getCacheReady(mActivity.get());
            LogUtil.d(TAG, "onAdLoaded getCacheReady -->" + isCacheReady);
            if (mAdVideoSDK != null && isCacheReady) {
                if (mVideoEventListener != null) {
                    mStatusCode = STATUS_CODE_READY;
                    // The block id comes from the SDK callback, not from mOurBlockId.
                    mVideoEventListener.onVideoReady(blockId);
                }

            }
        }

        @Override
        public void onAdFailed(Activity activity, String blockId, ValretixAdsError error) {
            LogUtil.d(TAG, "onAdFailed");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (mVideoEventListener != null) {

                // The SDK's error object is replaced by INTERNAL_ERROR and a fixed message.
                mVideoEventListener.onVideoFailed(blockId, ValretixAdsError.INTERNAL_ERROR, "onAdFailed");
            }

        }

        @Override
        public void onAdShow(Activity activity, String blockId) {
            // 激励视频广告视频播放开始回调
            LogUtil.d(TAG, "onAdShow");
            // FINISHED at playback start blocks further shows until the next load reports ready.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(blockId, NAME);
            }

        }

        @Override
        public void onAdReward(Activity activity, String blockId) {
            // 广告播放完毕回调
            LogUtil.d(TAG, "onAdReward");
            isReward = true;

        }

        @Override
        public void onAdClick(Activity activity, String blockId) {
            LogUtil.d(TAG, "onAdClick");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(blockId);
            }
        }

        @Override
        public void onAdClose(Activity activity, String blockId) {
            LogUtil.d(TAG, "onAdClose isReward-->"+isReward);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(blockId, isReward);
            }
            // Cleared so the next ad starts without a reward.
            isReward = false;

        }

        @Override
        public void onPlayFailed(Activity activity, String blockId) {
            LogUtil.d(TAG, "onPlayFailed");
            if (mVideoEventListener != null) {
                // FAILED is stored only when a listener is registered; without one the status is
                // left unchanged.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                mVideoEventListener.onPlayFailed(blockId);
            }

        }
    }
}
