/*
 * Wraps the Ksyun ad SDK as a BaseVideoPlatform and forwards host activity lifecycle calls to it.
 * preload stores the listener, activity and block id. Then, on the UI thread, it initializes the
 * SDK until an init succeeds. The init success callback installs KingsoftAdEventListener and calls
 * loadAd. Later preloads either report READY at once, when the SDK already holds an ad for the
 * block, or call loadAd again. show hands the stored block id to the SDK on the UI thread, and
 * KingsoftAdEventListener reports display, click, completion and close, keeping isReward between
 * completion and close.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.ksc.ad.sdk.IKsyunAdInitResultListener;
import com.ksc.ad.sdk.IKsyunAdListener;
import com.ksc.ad.sdk.IKsyunAdLoadListener;
import com.ksc.ad.sdk.KsyunAdSdk;
import com.ksc.ad.sdk.KsyunAdSdkConfig;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.IUILifecycle;

import java.util.Map;

public class KingsoftVideo extends BaseVideoPlatform implements IUILifecycle {
    
    /**
     * Looked up by reflection in preload to find out whether the SDK is present.
     */
    public static final String CLASS_NAME = "com.ksc.ad.sdk.KsyunAdSdk";
    
    public static final String VERSION = "4.0.3";
    public static final String NAME = "Kingsoft";
    private static final String TAG = "ValretixAds_"+ NAME +"Video";
    
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private String mAppkey = "";
    /**
     * SDK-side id used for hasAd and showAd, kept apart from mOurBlockId, which goes to the
     * listener and reports.
     */
    private String mBlockId;
    private VideoEventListener mVideoEventListener;
    private Activity mActivity;
    private String mOurBlockId = "";
    private KingsoftAdEventListener mListener;

    private boolean isReward = false;//判断是否可以激励
    private boolean initSuccess = false;//SDK是否初始化成功

    @Override
    public void onResume() {
        // The lifecycle calls pass the activity saved by preload, so they depend on preload having
        // run first.
        KsyunAdSdk.getInstance().onResume(mActivity);
    }

    @Override
    public void onPause() {
        KsyunAdSdk.getInstance().onPause(mActivity);
    }

    @Override
    public void onDestroy() {
        KsyunAdSdk.getInstance().onDestroy(mActivity);
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity, String appkey, String blockId, String adnId, VideoEventListener listener) {
        // A missing SDK ends preload quietly: the listener is not notified and the status stays as
        // it was.
        try {
            Class<?> clz = Class.forName(CLASS_NAME);
            if (clz == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.i(TAG, NAME + " preload: " + appkey + " " + blockId);
        mVideoEventListener = listener;
        mActivity = activity;
        mBlockId = blockId;
        // An empty appkey keeps the previously stored key, and preload goes on instead of failing.
        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }
        // LOADING is set before the runnable runs, whichever branch it takes later.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Init is retried on every preload until one succeeds, because onFailure leaves
                // initSuccess false; the success callback sets up the event listener and then
                // starts loadAd itself.
                if (!initSuccess){
                    KsyunAdSdkConfig config = new KsyunAdSdkConfig();
                    config.setSdkEnvironment(2);
                    config.setEnabeSdkRequestPermission(false);
                    config.setShowCloseBtnOfRewardVideo(false);
                    KsyunAdSdk.getInstance().init(mActivity, mAppkey, config, new IKsyunAdInitResultListener() {
                        @Override
                        public void onSuccess(Map<String, String> map) {
                            LogUtil.d(TAG, "onSuccess:"+map);
                            initSuccess = true;
                            mListener = new KingsoftAdEventListener();
                            KsyunAdSdk.getInstance().setAdListener(mListener);
                            loadAd();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            LogUtil.d(TAG, "onFailure:"+errorCode+"   "+errorMsg);
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                            initSuccess = false;
                            if (mVideoEventListener != null) {
                                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "errorCode:"+errorCode+"   errorMessage:"+errorMsg);
                            }
                        }
                    });
                }
                // On a preload after a successful init, an ad the SDK already holds for mBlockId
                // is reported READY at once, with a report that has no block id; otherwise a fresh
                // loadAd starts.
                if (initSuccess && KsyunAdSdk.getInstance().hasAd(mBlockId)){
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoReady(mOurBlockId);
                    }
                }else if (initSuccess){
                    loadAd();
                }
            }
        });
    }

    /**
     * Reports the request, then asks the SDK to load. onAdLoaded sets READY and notifies the
     * listener, onAdInfoFailed sets FAILED, and onAdInfoSuccess only logs, so the status stays
     * LOADING until one of the other two arrives.
     */
    private void loadAd(){
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        KsyunAdSdk.getInstance().loadAd(new IKsyunAdLoadListener() {
            @Override
            public void onAdInfoSuccess() {
                LogUtil.d(TAG, "onAdInfoSuccess");
            }

            @Override
            public void onAdInfoFailed(int errorCode, String errorMessage) {
                LogUtil.d(TAG, "onAdInfoFailed:"+errorCode+"   "+errorMessage);
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "errorCode:"+errorCode+"   errorMessage:"+errorMessage);
                }
            }

            @Override
            public void onAdLoaded(String blockId) {
                LogUtil.d(TAG, "onAdLoaded");
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            }
        });
    }

    @Override
    public void show(final Activity activity, String valretixBlockId, String ourBlockId) {
        LogUtil.d(TAG, NAME + " show-->" + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // Sent before the SDK shows anything; a display problem comes back later through
        // onShowFailed.
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the activity passed to show, not mActivity, together with the SDK block id
                // from the last preload.
                KsyunAdSdk.getInstance().showAd(activity,mBlockId);
            }
        });
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    private class KingsoftAdEventListener implements IKsyunAdListener {

        @Override
        public void onShowSuccess(String blockId) {
            LogUtil.d(TAG, "onShowSuccess");
            // The status moves to FINISHED when display succeeds, not at close, so getStatusCode
            // returns FINISHED while the ad is still on screen.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
        }

        @Override
        public void onShowFailed(String blockId, int errorCode, String errorMsg) {
            LogUtil.d(TAG, "onShowFailed errorCode:"+errorCode+"   errorMessage:"+errorMsg);
            if (mVideoEventListener != null) {
                // mStatusCode is left unchanged, and the listener gets onPlayFailed rather than
                // onVideoFailed.
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }

        @Override
        public void onADComplete(String blockId) {
            LogUtil.d(TAG, "onADComplete");
            // Only records completion; onADClose turns it into the reward report and the reward
            // flag.
            isReward = true;
        }

        @Override
        public void onADClick(String blockId) {
            LogUtil.d(TAG, "onADClick");
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        @Override
        public void onADClose(String blockId) {
            LogUtil.d(TAG, "onADClose");
            // The reward report goes out before the close report only if completion came first.
            // The flag is cleared after the listener reads it, so the next ad starts unrewarded.
            if (isReward){
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }
            ReportHelper.Builder builderClose = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builderClose);
            if (mVideoEventListener != null){
                mVideoEventListener.onVideoFinished(mOurBlockId,isReward);
            }
            isReward = false;
        }
    }
}
