/*
 * Wraps the MobVista reward-video handler behind BaseVideoPlatform. preload checks the SDK class
 * and keeps the latest non-empty credentials. It then, on the UI thread, initialises the SDK once
 * per process and either creates the handler with its listener and starts the first load, or
 * reloads an existing handler. Listener callbacks drive mStatusCode and send report events, and
 * show checks that status before calling the handler's show. The handler keeps the activity and
 * block id it was created with; later preloads reuse it and never rebuild it.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.Map;

public class MobvistaVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_" + MobvistaVideo.class.getSimpleName();
    public static final String VERSION = "8.7.4";
    public static final String NAME = "Mobvista";
    public static final String CLASS_NAME = "com.mobvista.msdk.out.MVRewardVideoHandler";

    /**
     * Set to LOADING whenever a load starts, READY on onVideoLoadSuccess, FAILED on a load or show
     * failure, and FINISHED as soon as onAdShow fires; show plays only in READY.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * Taken from the first activity only and then kept for SDK init.
     */
    private Context mContext;
    private Activity mActivity;
    private VideoEventListener mVideoEventListener;
    private MVRewardVideoHandler mMvRewardVideoHandler;
    /**
     * Read only when the handler is created, so only the value present at that moment matters.
     */
    private String mBlockId = "";
    /**
     * Assigned in show, yet load callbacks forward it, so onVideoReady receives the empty string
     * when no show has happened yet.
     */
    private String mOurBlockId = "";
    /**
     * This field and mAppSecret keep the last non-empty value given; an empty argument leaves the
     * previous one in place, and both stay null if never supplied. They feed the one-time SDK init
     * only.
     */
    private String mAppkey;
    private String mAppSecret;
    /**
     * Set by onVideoLoadFail so the next preload reloads without asking isReady; that reload
     * clears it again.
     */
    private boolean isAllowLoad = false;


    @Override
    public void preload(final Activity activity, final String appkey,final String blockId, final String appSecret,final VideoEventListener videoEventListener) {

        LogUtil.i(TAG, "Mobvista preload: " + appkey + " " + blockId);

        try {
            // Class.forName throws when the SDK is absent, and preload returns before storing
            // listener, activity or credentials.
            Class<?> mobvistaVideoClass = Class.forName(CLASS_NAME);
            if (mobvistaVideoClass == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mVideoEventListener = videoEventListener;
        mActivity = activity;
        if (mContext == null) {
            // activity must be non-null: it is dereferenced here on the first call and again when
            // the work is posted.
            mContext = activity.getApplicationContext();
        }

        if(!TextUtils.isEmpty(appkey)){
            mAppkey = appkey;
        }

        if(!TextUtils.isEmpty(appSecret)){
            mAppSecret = appSecret;
        }

        if(!TextUtils.isEmpty(blockId)){
            mBlockId = blockId;
        }

        // Everything below runs later on the UI thread, so handler creation and loading happen
        // after preload has returned.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // ValretixAdsConfig.mobvistaStatus is shared by the whole process, so SDK init runs
                // once across all instances. It is set before init, so an init that throws is not
                // tried again.
                if(!ValretixAdsConfig.mobvistaStatus){
                    ValretixAdsConfig.mobvistaStatus = true;
                    MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
                    Map<String, String> map = sdk.getMVConfigurationMap(mAppSecret,mAppkey);
                    sdk.init(map, mContext);
                }

                if (mMvRewardVideoHandler != null) {
                        // After a failed load the reload is unconditional, even if the handler
                        // happens to report ready.
                        if(isAllowLoad){
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("03")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                            mMvRewardVideoHandler.load();
                            isAllowLoad = false;
                        }else {
                            // Otherwise it reloads only when the handler has nothing ready; when
                            // isReady is true, mStatusCode is left as it was, including FAILED
                            // after a show failure.
                            if (!mMvRewardVideoHandler.isReady()) {
                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("03")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(builder);
                                mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                                mMvRewardVideoHandler.load();
                            }
                        }
                } else {
                    // Built once, with the activity and block id current at this moment; block ids
                    // passed to later preloads never reach it.
                    mMvRewardVideoHandler = new MVRewardVideoHandler(mActivity, mBlockId);
                    mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                        /*
                         * 加载广告成功回调
                         */
                        @Override
                        public void onVideoLoadSuccess(String adsourceid) {
                            LogUtil.d(TAG, "onVideoLoadSuccess");
                            // READY is the only state in which show calls the handler.
                            mStatusCode = STATUS_CODE_READY;
                            // Event 04, like the 03 reports, is sent without a block id.
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("04")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                            if(mVideoEventListener != null){
                                mVideoEventListener.onVideoReady(mOurBlockId);
                            }
                        }

                        /*
                         * 加载广告失败回调
                         */
                        @Override
                        public void onVideoLoadFail(String adsourceid) {
                            LogUtil.d(TAG, "onVideoLoadFail:" + adsourceid);
                            // Lets the next preload take the unconditional reload path.
                            isAllowLoad = true;
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                            if(mVideoEventListener != null){
                                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, adsourceid);
                            }
                        }

                        /*
                         *  广告开始播放时回调
                         */
                        @Override
                        public void onAdShow() {
                            LogUtil.d(TAG, "onAdShow");
                            // FINISHED is stored at the start of playback, so further show calls
                            // do nothing until a new load succeeds.
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("05")
                                    .setBlockId(mOurBlockId)
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);

                            if(mVideoEventListener != null){
                                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
                            }
                        }

                        /*
                         * 广告关闭回调
                         */
                        @Override
                        public void onAdClose(boolean isCompleteView, String adsourceId, float rewardAmout) {

                            LogUtil.d(TAG, "onAdClose: " + isCompleteView);

                            // Event 07 goes out on every close, and event 08 follows only when
                            // isCompleteView is true; rewardAmout is not used.
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("07")
                                    .setBlockId(mOurBlockId)
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);

                            if(isCompleteView){
                                builder = new ReportHelper.Builder()
                                        .setEventType("08")
                                        .setBlockId(mOurBlockId)
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(builder);
                            }
                            if(mVideoEventListener != null){
                                // isCompleteView is passed on as the reward result.
                                mVideoEventListener.onVideoFinished(mOurBlockId, isCompleteView);
                            }
                        }

                        /**
                         * 播放错误时的回调
                         */
                        @Override
                        public void onShowFail(String errorMsg) {
                            LogUtil.d(TAG, "onShowFail: " + errorMsg);
                            // Does not set isAllowLoad, so after a show failure the next preload
                            // reloads only when isReady is false.
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                            if(mVideoEventListener != null){
                                mVideoEventListener.onPlayFailed(mOurBlockId);
                            }
                        }

                        /*
                         * 点击广告后回调
                         */
                        @Override
                        public void onVideoAdClicked(String adsourceid) {

                            LogUtil.d(TAG, "onVideoAdClicked: " + adsourceid);
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("06")
                                    .setBlockId(mOurBlockId)
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                            if(mVideoEventListener != null){
                                mVideoEventListener.onVideoClick(mOurBlockId);
                            }
                        }
                    });
                    // The listener is attached above, before load starts, so load results reach
                    // it.
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("03")
                            .setDspId(NAME)
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);
                    // 加载视频资源
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                    mMvRewardVideoHandler.load();
                }
            }
        });
    }

    @Override
    public void show(final Activity activity, final String blockId, final String ourBlockId) {

        LogUtil.i(TAG, "Mobvista show: " + ourBlockId);

        // An empty ourBlockId keeps the previously stored one.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // With no handler or a status other than READY, the call does nothing at all: no report
        // and no listener callback.
        if (mMvRewardVideoHandler != null && mStatusCode == STATUS_CODE_READY) {

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            mMvRewardVideoHandler.show("ValreTix", "ValreTix");
        }
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "Mobvista getStatusCode: " + mStatusCode);

        // Only listener callbacks change this value; the SDK is never polled here.
        return mStatusCode;
    }

    @Override
    public String getPlatformName() {

        return NAME;
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }
}
