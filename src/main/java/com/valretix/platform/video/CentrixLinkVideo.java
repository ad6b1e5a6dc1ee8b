/*
 * Adapts a video SDK that is used through a shared singleton to BaseVideoPlatform. On first use,
 * preload checks that the SDK class loads, sends a request report, starts the singleton with the
 * key and secret, and registers one listener. On later calls it only reads whether an ad is
 * playable to set mStatusCode. show sends a show report and plays, or reports a play failure when
 * the SDK was never started. The inner listener turns SDK callbacks into status changes, reports
 * and VideoEventListener calls. onDestroy detaches that listener, so the next preload starts over.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.centrixlink.SDK.Centrixlink;
import com.centrixlink.SDK.CentrixlinkVideoADListener;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.IUIDestroy;

import java.util.Map;

public class CentrixLinkVideo extends BaseVideoPlatform implements IUIDestroy {
    private static final String TAG = "ValretixAds_CentrixLinkVideo";
    public static final String NAME = "CentrixLink";
    public static final String VERSION = "2.5.2";
    public static final String CLASS_NAME = "com.centrixlink.SDK.Centrixlink";
    /**
     * Set by repeat preloads and by the listener callbacks; onDestroy resets it to the init code.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private Context mContext;
    private Activity mActivity;
    private Centrixlink mCentrixlink;
    private VideoEventListener mVideoEventListener;
    private CentrixLinkListener mCentrixLinkListener;
    private String mOurBlockId = "";
    /**
     * Time of the last show call, used only to log how long the ad took to appear.
     */
    private long startTime;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "CentrixLinkSDK getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret,
                        VideoEventListener videoEventListener) {

        // When the SDK class is missing, forName throws and preload returns before storing the
        // listener or activity.
        try {
            final Class<?> clazz = Class.forName(CLASS_NAME);
            if (clazz == null) {
                LogUtil.e(TAG, "CentrixLinkSDK is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Replaced on every call, even when the SDK is already running, so the inner listener
        // forwards to the latest caller.
        mVideoEventListener = videoEventListener;
        mActivity = activity;

        // Kept from the first preload only.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }

        LogUtil.i(TAG, "CentrixLinkSDK preload:"
                + " activity-->"
                + " appkey-->" + appkey);

        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // Only the first preload after construction or onDestroy starts the SDK, so key arguments
        // on later calls are logged and reported but not applied. On that first call the status is
        // left unchanged until the playability callback arrives.
        if (mCentrixlink == null) {
            mCentrixlink = Centrixlink.sharedInstance();
            mCentrixLinkListener = new CentrixLinkListener();
            mCentrixlink.startWithAppID(mActivity, appkey, appSecret);
            mCentrixlink.addEventListeners(mCentrixLinkListener);
        } else {
            // No new request is made on repeat calls; the status mirrors current playability:
            // ready if an ad can play, loading otherwise.
            if (mCentrixlink.isAdPlayable()) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
            }else{
                mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
            }
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "CentrixLinkSDK show: " + ourBlockId);
        // Recorded before reporting so the did-show callback can log the delay from this call.
        startTime = System.currentTimeMillis();

        // An empty ourBlockId keeps the previous ID for this report and the callbacks that follow.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }


        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("14")
                .setBlockId(mOurBlockId)
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // mCentrixlink is null before the first preload and after onDestroy; then nothing plays,
        // and the caller gets onPlayFailed if a listener was stored.
        if (mCentrixlink != null) {
            // Plays on the activity passed to show.
            mCentrixlink.playAD(activity);
        } else if (mVideoEventListener != null) {
            mVideoEventListener.onPlayFailed(mOurBlockId);
        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    public void onResume() {

    }

    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Acts on the shared instance even if preload never ran. mCentrixlink and the status are
        // cleared, so a later preload starts the SDK and registers a listener again.
        Centrixlink mSharedInstance = Centrixlink.sharedInstance();
        // The listener is null if preload never created it, and then there is nothing of ours to
        // remove.
        if (mCentrixLinkListener != null) {
            mSharedInstance.removeEventListeners(mCentrixLinkListener);
        }
        mSharedInstance.setDebugCallBack(null);
        mCentrixlink = null;
        mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    }


    /**
     * Receives callbacks from the SDK singleton; it reads mOurBlockId set by show and writes the
     * outer status.
     */
    private class CentrixLinkListener implements CentrixlinkVideoADListener {

        @Override
        public void centrixLinkAdPlayability(boolean playable) {
            LogUtil.d(TAG, "centrixLinkHasPreloadAD-->" + playable);

            // When no ad is playable, the status becomes the finished code rather than ready, and
            // the caller is not notified.
            if (playable) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }

                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            } else {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            }
        }

        @Override
        public void centrixLinkVideoADWillShow(Map info) {
            LogUtil.d(TAG, "centrixLinkVideoADWillShow-->");
        }

        @Override
        public void centrixLinkVideoADDidShow(Map info) {
            LogUtil.d(TAG, "centrixLinkVideoADDidShow-->");
            LogUtil.d(TAG, "time------>" + (System.currentTimeMillis() - startTime));
            // The show report and onVideoStarted happen when the ad actually appears, not when
            // show was called.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
        }

        @Override
        public void centrixLinkVideoADClose(Map info) {
            LogUtil.d(TAG, "centrixLinkVideoADClose-->");

            // After a close, the status follows the SDK's playability again, so another show can
            // work without a new preload if the SDK reports an ad as playable.
            if (mCentrixlink.isAdPlayable()) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
            } else {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            }

            // The reward flag is the playFinished entry of the close info. When true, an extra
            // report goes out before the close report, and the same flag reaches onVideoFinished.
            // Example: a skipped ad with playFinished false sends only the close report and then
            // onVideoFinished(id, false).
            boolean isReward = (Boolean) info.get("playFinished");
            if (isReward) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);

            }

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
        }

        @Override
        public void centrixLinkVideoADShowFail(Map info) {
            LogUtil.d(TAG, "centrixLinkVideoADShowFail-->" + info.get("error"));
            // The failed status is set only when a listener exists; without one, the status keeps
            // its previous value.
            if (mVideoEventListener != null) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                // String concatenation turns the error entry into text, so a missing entry is
                // passed as "null".
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "" + info.get("error"));
            }
        }

        @Override
        public void centrixLinkVideoADAction(Map info) {
            LogUtil.d(TAG, "centrixLinkVideoADAction-->");
            // A user action sends an action report, then onVideoClick.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }
    }
}
