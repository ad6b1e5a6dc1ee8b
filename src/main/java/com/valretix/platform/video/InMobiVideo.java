/*
 * Wraps the InMobi interstitial SDK as a BaseVideoPlatform. preload checks the activity, the app
 * key and the block id. Then, on the UI thread, it initializes the SDK, creates the interstitial
 * once and starts a load. show plays the ad on the UI thread. InsertAdListener receives the SDK
 * callbacks, moves mStatusCode through LOADING, READY, FAILED and FINISHED, and passes each event
 * to the VideoEventListener and to reportEvent. preload must run before show, because show does
 * nothing while mInMobiInsertAd is null, and the reward is delivered only when the dismiss
 * callback reads canGiveRewards.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.inmobi.InMobiWrapper;

import java.util.Map;

/**
 * The InMobi video ad loader
 *
 */
public class InMobiVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_" + InMobiVideo.class.getSimpleName();

    // The InMobi video object
    private InMobiInterstitial mInMobiInsertAd;
    /**
     * Created once and reused, so the InMobiInterstitial built in preload keeps calling the same
     * listener object across repeated preloads.
     */
    private InsertAdListener mInsertAdListener;

    // The third-party platform status code
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    // The video event listener
    private VideoEventListener mVideoEventListener;

    // The activity
    private Activity mActivity;

    /**
     * Id passed to every listener callback and report; only show sets it, so callbacks that fire
     * before the first show carry the initial value.
     */
    private String mOurBlockId = "";

    /**
     * Kept in a field so the runnable posted by preload can hand the key to SDK initialization.
     */
    private String mAppkey = "";

    /**
     *  Set once the reward action is completed; checked when the ad is dismissed.
     */
    private boolean canGiveRewards = false;

    @Override
    public String getPlatformName() {
        return "Inmobi";
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity, String appkey, final String blockId,
            String adnId, VideoEventListener listener) {
        // A missing InMobi library ends up in the catch below, which reports THIRD_PARTY_ERROR and
        // leaves mStatusCode unchanged.
        try {
        	if (Class.forName("com.inmobi.ads.InMobiInterstitial") == null) {
        		return;
        	}
        } catch (Exception e) {
        	LogUtil.e(TAG, "The third-party platform core class was not found.");
        	e.printStackTrace();
        	if (listener != null) {
        		listener.onVideoFailed(mOurBlockId, ValretixAdsError.THIRD_PARTY_ERROR, "The third-party platform core class was not found.");
        	}
        	return;
        }

        // Each input check sets FAILED, notifies a non-null listener with INITIALIZE_FAILED and
        // returns before any SDK object is created.
        if (activity == null) {
            LogUtil.e(TAG, "The activity can not be null.");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (listener != null) {
                listener.onVideoFailed(blockId, ValretixAdsError.INITIALIZE_FAILED, "The activity can not be null.");
            }
            return;
        }
        mActivity = activity;

        if (TextUtils.isEmpty(appkey)) {
            LogUtil.w(TAG, "The appkey is null or empty, may be the config which is downloaded from server is error.");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (listener != null) {
                listener.onVideoFailed(blockId, ValretixAdsError.INITIALIZE_FAILED, "The appkey is null or empty.");
            }
            return;
        }
        mAppkey = appkey;

        if (TextUtils.isEmpty(blockId)) {
            LogUtil.w(TAG, "The blockId is null or empty, may be the config which is downloaded from server is error.");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (listener != null) {
                listener.onVideoFailed(blockId, ValretixAdsError.INITIALIZE_FAILED, "The blockId is null or empty.");
            }
            return;
        }

        mVideoEventListener = listener;
        if (null == mInsertAdListener) {
            mInsertAdListener = new InsertAdListener();
        }

        LogUtil.i(TAG, "InMobi video ad appkey is " + appkey + ", position id is " + blockId);
        // This report is sent before the block id is parsed, so it goes out even when parsing then
        // fails.
        reportEvent("03");
        try {
            // InMobi placement ids are numeric: "12345" becomes 12345L, while a non-numeric id
            // throws NumberFormatException, which the catch turns into FAILED without notifying
            // the listener.
            final long mInMobiBlockId = Long.valueOf(blockId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // SDK init and interstitial creation happen only on the first preload that
                    // gets this far; later calls reuse the object, so a different appkey or
                    // blockId is not applied afterwards.
                    if (mInMobiInsertAd == null) {
                        InMobiWrapper.get().initInMobiSDK(mActivity, mAppkey);
                        mInMobiInsertAd = new InMobiInterstitial(mActivity, mInMobiBlockId,
                                mInsertAdListener);
                    }

                    // Only an idle state (INIT, FAILED or FINISHED) starts a load; LOADING or
                    // READY leaves the current request alone, so repeated preloads do not issue
                    // duplicate requests.
                    if (mStatusCode == ValretixAdsConfig.STATUS_CODE_INIT || mStatusCode == ValretixAdsConfig.STATUS_CODE_FAILED
                            || mStatusCode == ValretixAdsConfig.STATUS_CODE_FINISHED) {
                        mInMobiInsertAd.load();
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                    } else {
                        LogUtil.i(TAG, "Inmobi video ad is loading or loaded. -> " + mStatusCode);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "InMobiVideo preload failed. -> " + e.toString());
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            e.printStackTrace();
        }
    }

    /**
     * Builds one video report tagged with the InMobi DSP id and SDK version, and adds the block id
     * only once show has set mOurBlockId.
     */
    private void reportEvent(String eventType) {
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType(eventType).setDspId("Inmobi").setDspVersion("7.1.1");
        if (!TextUtils.isEmpty(mOurBlockId)) {
            builder.setBlockId(mOurBlockId);
        }
        ReportHelper.getInstance().reportVideo(builder);
    }

    @Override
    public void show(final Activity activity, String valretixBlockId, String ourBlockId) {
        // An empty ourBlockId keeps the previously stored id.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // When preload never created the interstitial, only an error is logged and the listener is
        // not told; display failures reach the listener later through onAdDisplayFailed.
        if (mInMobiInsertAd != null) {
            reportEvent("14");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Show the video content
                    mInMobiInsertAd.show();
                }
            });
        } else {
            LogUtil.e(TAG, "The object of InMobiInterstitial is null.");
        }
    }

    /**
     * The listener of InMobi video ad
     *
     */
    private class InsertAdListener implements InMobiInterstitial.InterstitialAdListener2 {
        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial,
                InMobiAdRequestStatus inMobiAdRequestStatus) {
            LogUtil.e(TAG, "InMobi Video AD load failed.<\"" + inMobiAdRequestStatus.getMessage()
                    + "\">");
            // FAILED lets the next preload start a new load.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.THIRD_PARTY_ERROR,
                        "Inmobi Video ad load failed.");
            }
        }

        /**
         * Notify that the ad request was received.
         * @param inMobiInterstitial The object of current InMobiInterstitial
         */
        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            LogUtil.i(TAG, "InMobi video ad request success.");
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            // READY and onVideoReady follow only if isReady also returns true; otherwise
            // mStatusCode stays LOADING, which makes later preloads skip loading.
            if (mInMobiInsertAd.isReady()) {
                LogUtil.d(TAG, "InMobi Video AD load success.");
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                reportEvent("04");
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            } else {
                LogUtil.w(TAG, "InMobi Video AD load success callback but isReady return false.");
            }
        }

        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial,
                Map<Object, Object> map) {
            LogUtil.d(TAG, "$InMobiVideo$ video is played, you can give out rewards.");
            // Only records the reward here; the listener learns of it through onVideoFinished when
            // the ad is dismissed.
            canGiveRewards = true;
            reportEvent("08");
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            // FAILED here also lets the next preload load the ad again.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "$InMobiVideo$ The video display failed.");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.THIRD_PARTY_ERROR,
                        "InMobi Video AD display failed.");
            }
        }

        /** Notify that the ad will display UI.
         * @param inMobiInterstitial The object of current InMobiInterstitial
         */
        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            LogUtil.i(TAG, "$InMobiVideo$ The ad will display video.");
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            LogUtil.i(TAG, "$InMobiVideo$ The ad video is playing.");
            reportEvent("05");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, getPlatformName());
            }
        }

        @Override
        public void onAdInteraction(InMobiInterstitial inMobiInterstitial,
                Map<Object, Object> map) {
            LogUtil.i(TAG, "$InMobiVideo$ The ad is clicked.");
            reportEvent("06");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            LogUtil.i(TAG, "$InMobiVideo$ The ad is dismissed.");
            // The reward goes out only if the reward action completed.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            // FINISHED, set just above, puts the status back in the idle set, so the next preload
            // reloads the same interstitial.
            reportEvent("07");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, canGiveRewards);
            }
            // Cleared after the listener has read it, so the next ad starts without a reward
            // unless its own reward action completes.
            canGiveRewards = false;
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            LogUtil.i(TAG, "$InMobiVideo$ The user left your app.");
        }
    }

    @Override
    public String[] requiredPermission() {
        // This adapter asks for no extra Android permissions.
        return new String[0];
    }
}
