/*
 * Adapts VideoSdk to the BaseVideoPlatform contract. preload checks that the SDK class is present,
 * validates its inputs, stores the listener and app key, and initialises the SDK once on the UI
 * thread; no load callback exists. Readiness comes from polling instead: getStatusCode asks
 * VideoSdk.isCanPlay after init and promotes the status to ready, which show then requires before
 * calling VideoSdk.playStimulateVideo. Playback callbacks arrive on one lazily created
 * LmJoyListener, which updates the shared status and reward flag, reports events and forwards them
 * to the VideoEventListener.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lm.listener.OnPlayListenner;
import com.lm.videosdkshell.VideoSdk;
import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

public class LmjoyVideo extends BaseVideoPlatform{

    private static final String TAG = "ValretixAds_LmJoyVideo";
    public static final String VERSION = "4.0.8";
    public static final String NAME = "Lmjoy";
    public static final String CLASS_NAME = "com.lm.videosdkshell.VideoSdk";
    private static final String CHANEL_ID = "default";

    /**
     * Moves INIT to LOADING in preload, to READY only inside getStatusCode, and to FINISHED or
     * FAILED from LmJoyListener callbacks.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private Context mContext;
    /**
     * Attached to every report and listener callback, but assigned only in show, so the report
     * sent from preload carries the empty string unless show ran earlier.
     */
    private String mOurBlockId = "";
    private String mAppkey = "";
    private VideoEventListener mVideoEventListener;
    private LmJoyListener mLmJoyListener;
    /**
     * Guards VideoSdk.init for this instance; written on the UI thread and read by getStatusCode,
     * which polls the SDK only once it is true.
     */
    private boolean isInit;
    /**
     * Set by onPlayFinish and cleared after onVideoDetailClose hands it on, so each close reports
     * whether the play that just ended ran to the end.
     */
    private boolean isReward = false;

    @Override
    public void preload(final Activity activity, String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {

        // Class.forName throws when the SDK is not on the classpath, and preload then returns
        // before any state is stored.
        try {
            Class<?> lmjoyVideoClass = Class.forName("com.lm.videosdkshell.VideoSdk");
            if (lmjoyVideoClass == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (activity == null) {
            LogUtil.w(TAG, "Preload Lmjoy Video failed, activity is null.");
            return;
        }
        if (TextUtils.isEmpty(appkey)) {
            LogUtil.w(TAG, "Preload Lmjoy Video failed, appkey is empty.");
            return;
        }
        if (TextUtils.isEmpty(blockId)) {
            LogUtil.w(TAG, "Preload Lmjoy Video failed, blockId is empty.");
            return;
        }

        // The application context is what init and the orientation check in show use.
        mContext = activity.getApplicationContext();
        mVideoEventListener = videoEventListener;
        mAppkey = appkey;

        LogUtil.i(TAG, "LmJoyVideo preload: " + appkey);

        reportEvent("03");

        // LOADING is set before init is even posted; nothing here turns it to READY, only a later
        // getStatusCode poll does.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // A second preload skips init, so an app key passed after the first init never
                // reaches the SDK.
                if (!isInit) {
                    VideoSdk.init(mContext, mAppkey, CHANEL_ID);
                    isInit = true;

                }

            }
        });


    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {

        LogUtil.i(TAG, "LmjoyVideo show: " + activity);

        if (activity == null) {
            LogUtil.w(TAG, "Show Lmjoy Video failed, activity is null.");
            return;
        }

        if (TextUtils.isEmpty(blockId)) {
            LogUtil.w(TAG, "Show Lmjoy Video failed, blockId is empty.");
            return;
        }

        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.w(TAG, "Show Lmjoy Video failed, ourBlockId is empty.");
            return;
        }

        mOurBlockId = ourBlockId;

        // Compares the stored status only, so getStatusCode must have been polled after init for
        // this branch to be taken.
        if (mStatusCode == STATUS_CODE_READY) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 14 is reported on every attempt, before isCanPlay is checked, so it is
                    // also sent when nothing plays.
                    reportEvent("14");
                    if(VideoSdk.isCanPlay()){

                        boolean isLandscape = false;
                        // An orientation value of 2 selects landscape; any other value plays in
                        // portrait.
                        if(2 == ContextUtil.getOrientation(mContext)){
                            isLandscape = true;
                        }

                        // One listener instance is reused for every play, so the reward flag it
                        // sets lives on the outer object.
                        if(mLmJoyListener == null){
                            mLmJoyListener = new LmJoyListener();
                        }
                        reportEvent("05");
                        VideoSdk.playStimulateVideo(isLandscape, mLmJoyListener);
                    }else{
                        LogUtil.w(TAG, "mStatusCode==STATUS_CODE_READY, but VideoSdk#isCanPlay return false.");
                    }
                }
            });

        } else {
            LogUtil.w(TAG, "Show Lmjoy Video failed, mStatusCode != STATUS_CODE_READY, ==> "+mStatusCode);
        }

    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "LmjoyVideo getStatusCode: " + mStatusCode);

        // Before init, or while isCanPlay is false, the stored status is returned unchanged. Once
        // READY it stays READY until a callback sets FINISHED or FAILED, which is why show checks
        // isCanPlay again.
        if(isInit){
            if(VideoSdk.isCanPlay()){
                LogUtil.d(TAG, "LmjoyVideo STATUS_CODE_READY");
                mStatusCode = STATUS_CODE_READY;
            }
        }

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

    private class LmJoyListener implements OnPlayListenner{
        @Override
        public void onPlayFinish() {
            LogUtil.d(TAG, "onPlayFinish");
            // Only records completion; the listener hears about it when the detail screen closes.
            isReward = true;
        }

        @Override
        public void onPlayFail(String errorMsg) {
            LogUtil.d(TAG, "onPlayFail-->" + errorMsg);
            // With FAILED stored, show refuses to play until a getStatusCode poll sees isCanPlay
            // true again.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if(mVideoEventListener != null){
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }

        @Override
        public void onDownloadAction() {
            LogUtil.d(TAG, "onDownloadAction");
            reportEvent("06");
            if(mVideoEventListener != null){
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        @Override
        public void onVideoDetailClose() {
            LogUtil.d(TAG, "onVideoDetailClose");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            // Events 08 and 07 are both reported on every close, whether or not the play finished.
            reportEvent("08");
            reportEvent("07");


            if(mVideoEventListener != null){
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            isReward = false;
        }
    }



    /**
     * Each report uses the block id current at call time together with NAME and VERSION.
     */
    private void reportEvent(String eventType) {

        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setBlockId(mOurBlockId)
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

    }

}
