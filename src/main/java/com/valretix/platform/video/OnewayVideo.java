/*
 * Adapts the Oneway SDK to the BaseVideoPlatform contract so callers can preload, show and poll a
 * rewarded video through one status code. preload first checks that the SDK class loads, then
 * stores the activity and listener and sends a report. If the SDK is not yet initialized, preload
 * starts it with the inner listener; otherwise it reads playability straight into the status.
 * Later state changes arrive through OnewaySdkListenerImpl, which updates mStatusCode, sends
 * reports and forwards events to the stored VideoEventListener under mOurBlockId. show relies on
 * preload having run, because the SDK setup, the fallback activity and the listener all come from
 * it.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.network.ReportHelper.Builder;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

public class OnewayVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_OnewayVideo";
    public static final String CLASS_NAME = "mobi.oneway.sdk.OnewaySdk";
    public static final String VERSION = "1.3.0";
    public static final String NAME = "Oneway";

    private Context mContext;
    private Activity mActivity;
    /**
     * Starts at STATUS_CODE_INIT and is changed only by preload and the SDK callbacks;
     * getStatusCode returns it as is.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * Caller-side block id used in reports and listener calls. It keeps the last non-empty id
     * given to show, so callbacks that fire before any show carry the empty string.
     */
    private String mOurBlockId = "";
    private VideoEventListener mVideoEventListener;

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "OnewayVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {
        try {
            // Class.forName throws when the Oneway SDK is not on the classpath, and the catch then
            // returns before any OnewaySdk method is reached; the null branch only logs.
            Class clazz = Class.forName(CLASS_NAME);
            if (clazz == null) {
                LogUtil.e(TAG, "Oneway is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A null activity or an empty appkey only logs, leaving status, activity and listener as
        // they were, so getStatusCode keeps reporting the previous value.
        if (activity == null) {
            LogUtil.e(TAG, "Activity not be null");
        } else if (TextUtils.isEmpty(appkey)) {
            LogUtil.e(TAG, "appkey not be null");
        } else {
            // 记录游戏上下文
            LogUtil.i(TAG, "Oneway preload: appkey-->" + appkey);
            // The application context is taken from the first valid activity and kept across later
            // preloads.
            if (mContext == null) {
                mContext = activity.getApplicationContext();
            }

            mActivity = activity;
            // The single SDK listener created at init reads this field on every callback, so
            // replacing it here sends all later events to the newest caller's listener.
            mVideoEventListener = videoEventListener;
            // 数据上报
            Builder builder = new Builder().setEventType("03").
                    setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            // Init runs only once per process; on later preloads no new listener is registered and
            // the status comes from isPlacementAdPlayable. For example, a second preload with an
            // ad already cached sets READY at once, without waiting for onAdReady.
            if (!OnewaySdk.isInited()) {
                // 初始化SDK并请求缓存广告
                OnewaySdkListenerImpl onewaySdkListener = new OnewaySdkListenerImpl();
                // The listener is an inner-class instance, so its callbacks write directly into
                // this object's fields.
                OnewaySdk.init(mActivity, appkey, onewaySdkListener, true);
                mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
            } else {
                // 已初始化时根据是否有可播放的广告设置状态
                if (OnewaySdk.isPlacementAdPlayable()) {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                } else {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                }
            }
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "OnewayVideo show: " + ourBlockId);
        // An empty ourBlockId keeps the previous one, so reports and callbacks go on using the
        // last non-empty id given.
        if(!TextUtils.isEmpty(ourBlockId)){
            mOurBlockId = ourBlockId;
        }

        // 数据上报
        Builder builder = new Builder().setEventType("14").
                setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // Plays on the activity passed here, or the one stored by preload when none is given. No
        // readiness check is made first.
        OnewaySdk.showAdVideo(activity != null ? activity : mActivity);
    }

    @Override
    public String[] requiredPermission() {
        // No extra runtime permissions are required; an empty array is returned rather than null.
        return new String[0];
    }

    /**
     * Turns SDK lifecycle callbacks into status changes, reports and VideoEventListener calls,
     * sharing mStatusCode, mOurBlockId and mVideoEventListener with the enclosing object.
     */
    private class OnewaySdkListenerImpl implements OnewaySdkListener {

        @Override
        public void onAdReady(String placementId) {
            LogUtil.d(TAG,"onAdStart onAdReady-->" + placementId);
            // This report carries no block id, while the playback reports below include
            // mOurBlockId.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;

            // 数据上报
            Builder builder = new Builder().setEventType("04").
                    setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if(mVideoEventListener != null){
                mVideoEventListener.onVideoReady(mOurBlockId);
            }

        }

        @Override
        public void onAdStart(String placementId) {
            LogUtil.d(TAG,"onAdStart placementId-->" + placementId);
            // 广告开始播放
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;

            // 数据上报
            Builder builder = new Builder().setEventType("05").
                    setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if(mVideoEventListener != null){
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
        }

        @Override
        public void onAdFinish(String placementId, OnewayVideoFinishType result) {
            // 广告播放结束回调 OnewayVideoFinishType: COMPLETED:播放完成 SKIPPED:跳过 ERROR:播放错误

            LogUtil.d(TAG,"onAdFinish result-->" + result.name());
            // SKIPPED calls onVideoFinished with false and sends no report. COMPLETED sends
            // reports 07 and 08 and passes true. ERROR calls onPlayFailed before onVideoFinished
            // with false. Any other value reaches no branch.
            if(result == OnewayVideoFinishType.SKIPPED){

                if(mVideoEventListener != null){
                    mVideoEventListener.onVideoFinished(mOurBlockId, false);
                }
            }else if(result == OnewayVideoFinishType.COMPLETED){

                // 数据上报
                Builder builder = new Builder().setEventType("07").
                        setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);

                Builder rewardBuilder = new Builder().setEventType("08").
                        setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(rewardBuilder);

                if(mVideoEventListener != null){
                    mVideoEventListener.onVideoFinished(mOurBlockId, true);
                }
            }else if(result == OnewayVideoFinishType.ERROR){

                if(mVideoEventListener != null){
                    mVideoEventListener.onPlayFailed(mOurBlockId);
                    mVideoEventListener.onVideoFinished(mOurBlockId, false);
                }
            }
        }

        @Override
        public void onSdkError(OnewaySdkError error, String message) {
            LogUtil.d(TAG,"onSdkError error-->" + error.name() + " message-->" + message);
            // SDK发生错误
            if(mVideoEventListener != null){
                // SDK errors reach the listener as INTERNAL_ERROR with the SDK's message;
                // mStatusCode is not changed here.
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, message);
            }
        }
    }
}
