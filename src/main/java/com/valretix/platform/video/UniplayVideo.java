/*
 * Adapts the Uniplay VideoAd SDK to BaseVideoPlatform, tracking progress in a plain int statusCode
 * rather than the shared config constants. preload validates its input and sends a report. It
 * then, on the UI thread, either initializes the VideoAd singleton with a listener and requests an
 * ad, or, when mVideoAd already exists, only requests another. The VideoAdListener callbacks
 * advance statusCode, send reports and notify mVideoEventListener, and show plays only when
 * statusCode holds the value onVideoAdReady sets. isReward carries completion from
 * onVideoAdComplete to onVideoAdClose.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.network.ReportHelper.Builder;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;
import com.uniplay.adsdk.imp.OnVideoLPGListener;

public class UniplayVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_UniplayVideo";
    public static final String CLASS_NAME = "com.uniplay.adsdk.VideoAd";
    public static final String VERSION = "5.7.4";
    public static final String NAME = "Uniplay";

    private Context mContext;
    private String mAppkey;
    /**
     * Starts at 0. preload sets 1 when it starts a load, and 4 for a null activity or empty
     * appkey. The callbacks set 2 on ready, 3 on start and 4 on failure.
     */
    private int statusCode = 0;
    private VideoEventListener mVideoEventListener;
    private Activity mActivity;
    private VideoAd mVideoAd;
    private String mOurBlockId = "";
    private boolean isReward = false;

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {

        try {
            // Class.forName throws when the SDK is absent, so the catch returns before any field
            // is set.
            Class clazz = Class.forName(CLASS_NAME);
            if (clazz == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Stored before validation, so even a rejected preload replaces the previous listener.
        mVideoEventListener = videoEventListener;

        // A null activity or empty appkey sets 4 and returns with no report and no load. With an
        // empty appkey, mActivity and mContext have already been updated.
        if (activity == null) {
            statusCode = 4;
        } else {
            mActivity = activity;
            mContext = mActivity.getApplicationContext();

            if (TextUtils.isEmpty(appkey)) {
                statusCode = 4;
            } else {
                mAppkey = appkey;
                LogUtil.i(TAG, "Uniplay preload: " + appkey);
                // 数据上报
                Builder builder = new Builder().setEventType("03").
                        setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);

                // Set before the load is posted, so getStatusCode returns 1 immediately.
                statusCode = 1;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Init and the listeners are set up only on the first preload; later
                        // preloads reuse mVideoAd and only call loadVideoAd. The activity and
                        // appkey given to the first init therefore stay in effect even though
                        // mAppkey is updated.
                        if (mVideoAd == null) {
                            mVideoAd = VideoAd.getInstance().init(mActivity, mAppkey, new VideoAdListener() {

                                @Override
                                public void onVideoAdReady() {
                                    //视频广告ready
                                    LogUtil.d(TAG, "onVideoAdReady");
                                    // 2 is the only value show accepts; onVideoAdStart or
                                    // onVideoAdFailed move the status away from it again.
                                    statusCode = 2;
                                    // 数据上报
                                    Builder builder = new Builder().setEventType("04").
                                            setDspId(NAME).setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportVideo(builder);

                                    if (mVideoEventListener != null) {
                                        mVideoEventListener.onVideoReady(mOurBlockId);
                                    }
                                }

                                @Override
                                public void onVideoAdStart() {
                                    //视频广告播放开始
                                    LogUtil.d(TAG, "onVideoAdStart");
                                    statusCode = 3;
                                    // 数据上报
                                    Builder builder = new Builder().setEventType("05").
                                            setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportVideo(builder);

                                    if (mVideoEventListener != null) {
                                        mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
                                    }
                                }

                                @Override
                                public void onVideoAdProgress(int currentPosition, int duration) {
                                    //视频广告播放进度
                                }

                                @Override
                                public void onVideoAdFailed(String errorReason) {
                                    //视频广告播放失败
                                    LogUtil.d(TAG, "onVideoAdFailed: " + errorReason);

                                    // Failure sets 4 without a report; a later preload sets 1 and
                                    // requests a new ad.
                                    statusCode = 4;
                                    if (mVideoEventListener != null) {
                                        mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, errorReason);
                                    }
                                }

                                @Override
                                public void onVideoAdComplete() {
                                    //视频广告播放完成
                                    LogUtil.d(TAG, "onVideoAdComplete");
                                    // Completion is only recorded here; onVideoFinished waits for
                                    // onVideoAdClose, which reads this flag.
                                    isReward = true;

                                    // 数据上报
                                    Builder builder = new Builder().setEventType("07").
                                            setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportVideo(builder);
                                }

                                @Override
                                public void onVideoAdClose() {
                                    //视频广告关闭
                                    LogUtil.d(TAG, "onVideoAdClose");
                                    // Example: complete then close sends 07, then 08, and
                                    // onVideoFinished with true. Closing without completing sends
                                    // neither and passes false. The reset below stops one
                                    // completion from counting for the next ad.
                                    if(isReward){
                                        Builder builder = new Builder().setEventType("08").
                                                setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                                        ReportHelper.getInstance().reportVideo(builder);
                                    }

                                    if (mVideoEventListener != null) {
                                        mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
                                    }

                                    isReward = false;

                                }
                            });

                            //添加落地页点击监听器
                            mVideoAd.setOnLPGClickListener(new OnVideoLPGListener() {

                                @Override
                                public void onVideoLPGClickListener() {
                                    LogUtil.d(TAG, "onVideoLPGClickListener");
                                    // Landing-page clicks only produce report 06; no click
                                    // callback is sent to mVideoEventListener.
                                    Builder builder = new Builder().setEventType("06").
                                            setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportVideo(builder);
                                }
                            });

                            //请求广告
                            mVideoAd.loadVideoAd();
                        }else{
                            mVideoAd.loadVideoAd();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Uniplay show: " + ourBlockId);

        if(!TextUtils.isEmpty(ourBlockId)){
            mOurBlockId = ourBlockId;
        }

        // Uses the activity passed in to post the work, with no fallback to mActivity; both the
        // status check and playVideoAd run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Plays only when mVideoAd exists and onVideoAdReady has set 2. Otherwise nothing
                // is reported or played, and the caller gets no callback.
                if (mVideoAd != null && statusCode == 2) {
                    // 数据上报
                    Builder builder = new Builder().setEventType("14").
                            setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);

                    mVideoAd.playVideoAd(); //展示广告
                }
            }
        });
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "Uniplay getStatusCode: " + statusCode);
        return statusCode;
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
