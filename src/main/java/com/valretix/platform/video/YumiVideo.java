/*
 * Adapts the Yumi media SDK to the BaseVideoPlatform contract. preload checks that the SDK and
 * protobuf classes can be loaded, stores the activity, key and listener, sends a request report
 * and marks the status LOADING unless readiness is already latched, then creates a single
 * YumiMedia on the main thread with the inner listener and requests an ad. Readiness is polled
 * rather than pushed: getStatusCode asks isMediaPrepared and latches isReady, sending one ready
 * report per latch. show sends a report and shows the media on the UI thread. The listener uses
 * isPlayed and isReward so a start is reported once per showing and the reward is passed on close.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.IUIDestroy;
import com.yumi.android.sdk.ads.publish.YumiMedia;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

/**
 * 闪电盒子邮米Yumi 视频
 */

public class YumiVideo extends BaseVideoPlatform implements IUIDestroy {
    public static final String CLASS_NAME = "com.yumi.android.sdk.ads.publish.YumiMedia";
    public static final String VERSION = "3.0.2.1";
    public static final String NAME = "Yumi";
    private final static String TAG = "ValretixAds_YumiVideo";
    private static final String LIB_PROTOBUF = "com.google.protobuf.Message";

    private Activity mActivity;
    private YumiMedia mMedia;
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private String mOurBlockId = ""; //平台id
    private String mAppkey = "";
    private VideoEventListener mVideoEventListener;
    /**
     * Set by onMediaIncentived and consumed and cleared by onMediaClosed.
     */
    private boolean isReward = false; //视频广播是否完成
    /**
     * Guards onMediaExposure so the start report and onVideoStarted happen once until the ad is
     * closed.
     */
    private boolean isPlayed; //视频广播是否播放
    /**
     * Latch set by getStatusCode when the media is prepared and cleared by onMediaExposure and
     * onDestroy; while it is set, getStatusCode returns the stored status without querying the
     * SDK.
     */
    private boolean isReady; //视频广告是否准备好
    private IYumiMediaListenerImpl mYumiMediaListenerImpl;

    /**
     * No-ops: the media is not told about resume or pause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // The media and the status are cleared, so a later preload builds new media with its
        // listener.
        if (mMedia != null) {
            mMedia.onDestory();
            mMedia = null;
        }
        isReady = false;
        mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        // The elapsed time logged below measures the SDK poll only.
        long start = System.currentTimeMillis();
        // Example: after preload the status is LOADING and isReady is false; the first poll that
        // finds the media prepared sets READY, latches isReady and sends report "04" once, and
        // later polls skip the SDK until an exposure clears the latch. With no media the stored
        // status is returned unchanged.
        if (!isReady && mMedia != null) {
            if (mMedia.isMediaPrepared()) {
                LogUtil.d(TAG, "getStatusCode----------->");
                isReady = true;
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                //上报
                ReportHelper.Builder report = new ReportHelper.Builder().setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(report);
            } else {
                LogUtil.d(TAG, "getStatusCode2----------->");
                mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
            }
        }
        LogUtil.v(TAG, NAME + " getStatusCode：" + (System.currentTimeMillis() - start) + "ms");
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener listener) {
        // A class that cannot be loaded throws ClassNotFoundException, and the catch returns
        // before any field is set or report sent.
        try {
            // 检测平台SDK是否存在
            Class<?> checkClass = Class.forName(CLASS_NAME);
            Class<?> checkProtobufClass = Class.forName(LIB_PROTOBUF);

            if (checkClass == null) {
                LogUtil.e(TAG, "Yumi is not exist!");
            }

            if (checkProtobufClass == null) {
                LogUtil.e(TAG, "Yumi protobuf is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mActivity = activity;
        mVideoEventListener = listener;
        // Only a non-empty key replaces mAppkey; the posted runnable reads mAppkey while the
        // main-thread branch uses the argument directly.
        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }
        LogUtil.i(TAG, NAME + " preload: " + activity + " " + appkey + " " + blockId);
        //上报
        ReportHelper.Builder report = new ReportHelper.Builder().setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(report);

        // Preload sets status 1 unless the media is already known to be prepared.
        if (!isReady) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        }

        // The media is built only once per lifetime; later preloads send the report and reset the
        // status but request no new ad until onDestroy clears mMedia.
        if (mMedia == null) {
            // YumiMedia is created and requested on the main thread: directly when already on it,
            // otherwise posted to the activity's UI thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {//主线程
                mMedia = new YumiMedia(activity, appkey);
                mYumiMediaListenerImpl = new IYumiMediaListenerImpl();
                mMedia.setMediaEventListner(mYumiMediaListenerImpl);
                mMedia.requestYumiMedia();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMedia = new YumiMedia(mActivity, mAppkey);
                        mYumiMediaListenerImpl = new IYumiMediaListenerImpl();
                        mMedia.setMediaEventListner(mYumiMediaListenerImpl);
                        mMedia.requestYumiMedia();
                    }
                });
            }
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "YumiVideo show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        //上报
        ReportHelper.Builder report = new ReportHelper.Builder().setEventType("14")
                .setBlockId(mOurBlockId)
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(report);

        // Without media, show does nothing more and gives no failure callback; it does not check
        // isReady before showing.
        if (mMedia != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMedia.showMedia();
                }
            });
        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    /**
     * Maps Yumi media callbacks onto reports, outer-class flags and VideoEventListener calls.
     */
    private class IYumiMediaListenerImpl implements IYumiMediaListener {

        /**
         * 点击视频广告的时候调用，一般和onMediaExposure配合使用
         */
        public void onMediaClicked() {
            LogUtil.d(TAG, "Yumi onMediaClicked");
            //上报
            ReportHelper.Builder report = new ReportHelper.Builder().setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(report);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        /**
         * 关闭广告被调用
         */
        public void onMediaClosed() {
            LogUtil.d(TAG, "Yumi onMediaClosed ourblockid-->" + mOurBlockId);
            // Clearing isPlayed lets the next exposure count as a new start. The reward passed on
            // close is true only when onMediaIncentived fired.
            isPlayed = false;

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            // Cleared after the callback so the next showing starts without a reward.
            isReward = false;
        }

        /**
         * 当视频广告显示的时候调用一般是显示广告调用
         */
        public void onMediaExposure() {
            // Clearing the latch makes the next getStatusCode poll the SDK again instead of
            // returning READY for the ad now on screen.
            isReady = false;
            if (!isPlayed) {
                LogUtil.d(TAG, "Yumi onMediaExposure");
                //上报
                ReportHelper.Builder report = new ReportHelper.Builder().setEventType("05")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(report);

                if (mVideoEventListener != null) {
                    // The status moves to FINISHED only when a listener is registered.
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                    mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
                }
                isPlayed = true;
            }
        }

        /**
         * 当视频广告播放完毕的时候进行回调。
         */
        public void onMediaIncentived() {
            LogUtil.d(TAG, "Yumi onMediaIncentived");
            // The flag is set before the reports; both reports "07" and "08" are sent here, while
            // onMediaClosed sends none.
            isReward = true;

            //上报
            ReportHelper.Builder report = new ReportHelper.Builder().setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(report);

            //上报
            report = new ReportHelper.Builder().setEventType("08")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(report);
        }
    }
}
