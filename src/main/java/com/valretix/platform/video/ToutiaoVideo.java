/*
 * Adapts the TTAdNative rewarded-video API to BaseVideoPlatform: preload configures the
 * TTAdManager and requests one reward video, and show plays the cached ad once. Both steps post
 * their SDK work to the UI thread with runOnUiThread. The ad then moves through loadAd's
 * callbacks: onRewardVideoAdLoad stores it in mTTRewardVideoAd and attaches the interaction
 * listener, onRewardVideoCached sets READY, and show plays only at READY. During playback,
 * onVideoComplete sets isReward and onAdClose reads and clears it to decide whether the finish
 * counts as rewarded. preload must come before show, since mTTAdNative, mBlockId and the listener
 * are all set there.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.network.ReportHelper.Builder;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.listener.VideoEventListener;

public class ToutiaoVideo extends BaseVideoPlatform {
    private static final String TAG = "ValretixAds_ToutiaoVideo";
    public static final String CLASS_NAME = "com.bytedance.sdk.openadsdk.TTRewardVideoAd";
    public static final String VERSION = "1.9.3";
    public static final String NAME = "Toutiao";

    private Context mContext;
    private TTAdManager mTTAdManager;
    /**
     * Holds the loaded ad between onRewardVideoAdLoad and show. show clears it after playing, so
     * each loaded ad is shown at most once.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    private TTAdNative mTTAdNative;
    private VideoEventListener mVideoEventListener;

    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * Code id passed to AdSlot, while mOurBlockId is the caller's id used in reports and listener
     * calls.
     */
    private String mBlockId = "";
    private String mOurBlockId = "";
    /**
     * Set by onVideoComplete and cleared by onAdClose, so closing before the video completes is
     * reported as unrewarded.
     */
    private boolean isReward = false;

    @Override
    public void preload(final Activity activity, final String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {

        try {
            // If the TTRewardVideoAd class is missing, Class.forName throws and preload returns
            // before any field is touched.
            Class clazz = Class.forName(CLASS_NAME);
            if (clazz == null) {
                throw new RuntimeException("Toutiao is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Listener and block id are replaced on every preload, and all callbacks read these
        // fields, so events from any load reach the newest listener.
        mVideoEventListener = videoEventListener;
        mContext = activity.getApplicationContext();
        mBlockId = blockId;

        LogUtil.i(TAG, "ToutiaoVideo preload: " + appkey + " "+ blockId);
        // 数据上报
        Builder builder = new Builder().setEventType("03").
                setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // LOADING is set before the UI-thread work runs, so a getStatusCode call in between
        // already sees a load in progress. It changes again only when loadAd's callbacks arrive.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //获取TTAdManager对象
                mTTAdManager = TTAdManagerFactory.getInstance(mContext);
                // 以下设置只要执行一次即可,因此放在load之前
                if (!ValretixAdsConfig.toutiaoStatus) {
                    // ValretixAdsConfig.toutiaoStatus is static and never reset here. The app id and
                    // settings are applied only once per process, and a later preload with a
                    // different appkey keeps the first configuration.
                    ValretixAdsConfig.toutiaoStatus = true;
                    // 获取APP名称
                    String appName = PackageUtil.getAppName(mContext);
                    mTTAdManager.setAppId(appkey)//填写appid
                            .setName(appName)//填写可读的app名称
                            .setTitleBarTheme(1)
                            .setAllowShowNotifiFromSDK(true)//是否允许sdk展示通知栏提示
                            .setAllowLandingPageShowWhenScreenLock(true)//是否在锁屏场景支持展示广告落地页
                            .setDirectDownloadNetworkType(4);//允许点击下载按钮后直接开始下载的网络
                }

                // A fresh TTAdNative is created on each preload, and loadAd uses it at once, so
                // loadAd must stay after this line inside the same runnable.
                mTTAdNative = mTTAdManager.createAdNative(mContext);
                loadAd();
            }
        });



    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.d(TAG, "ToutiaoVideo show-->" + ourBlockId);

        if(!TextUtils.isEmpty(ourBlockId)){
            mOurBlockId = ourBlockId;
        }

        // Nothing happens unless the status is READY, which only onRewardVideoCached sets. A call
        // before caching, after a failure or after playback has started sends no report and plays
        // nothing.
        if (mStatusCode == ValretixAdsConfig.STATUS_CODE_READY) {
            // 数据上报
            Builder builder = new Builder().setEventType("14").
                    setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad is taken and cleared on the UI thread. A second show while the status
                    // is still READY sends report 14 again but finds null and plays nothing.
                    if (mTTRewardVideoAd != null) {
                        mTTRewardVideoAd.showRewardVideoAd(activity);
                        mTTRewardVideoAd = null;
                    }
                }
            });
        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * These lifecycle hooks are empty, so the ad and listeners stay referenced until the next load
     * replaces them.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // Requests one ad for mBlockId with a 1080x1920 accepted image size and a fixed user id,
        // so every user sends the same id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mBlockId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("user123")//用户id
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG,"onError:" + code + message);
                // A load error sets FAILED and sends no report; the status stays FAILED until the
                // next preload resets it to LOADING.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + code + "   message:" + message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.d(TAG,"onRewardVideoAdLoad");
                // A null ad is ignored, and mTTRewardVideoAd keeps its previous value.
                if (ttRewardVideoAd != null) {
                    mTTRewardVideoAd = ttRewardVideoAd;
                    // The interaction listener is attached at load time, before show, so every
                    // playback event of this ad goes through the callbacks below.
                    mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            //视频出现回调
                            LogUtil.d(TAG,"onAdShow");
                            // Status becomes FINISHED as soon as the ad appears, so show refuses
                            // to play again until another preload loads and caches a new ad.
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;

                            Builder builder = new Builder().setEventType("05").
                                    setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);

                            if (mVideoEventListener != null) {
                                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            //视频关闭回调
                            LogUtil.d(TAG,"onAdClose");
                            // Example: onVideoComplete then onAdClose sends 08, then 07, and calls
                            // onVideoFinished with true. Closing early skips 08 and passes false;
                            // 07 is sent on every close.
                            if(isReward){
                                Builder builder = new Builder().setEventType("08")
                                        .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(builder);
                            }

                            Builder builder = new Builder().setEventType("07").
                                    setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);

                            if (mVideoEventListener != null) {
                                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
                            }

                            // Resetting the flag keeps one completed ad from marking the next,
                            // unfinished one as rewarded.
                            isReward = false;
                        }

                        @Override
                        public void onVideoComplete() {
                            //视频播放完毕回调
                            LogUtil.d(TAG,"onVideoComplete");
                            isReward = true;
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            //视频播放验证
                            LogUtil.d(TAG, "onRewardVerify:" + rewardVerify + "   " + rewardAmount + "  " + rewardName);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            //视频广告的点击回调
                            Builder builder = new Builder().setEventType("06").
                                    setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);

                            if (mVideoEventListener != null) {
                                mVideoEventListener.onVideoClick(mOurBlockId);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRewardVideoCached() {
                //视频缓存完成回调,此时可以播放了
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;

                Builder builder = new Builder().setEventType("04").
                        setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);

                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            }
        });
    }
}
