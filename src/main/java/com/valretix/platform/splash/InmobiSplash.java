/*
 * Shows an InMobi native ad as a full-screen splash image and passes its events on to a
 * SplashAdListener. preload checks that the InMobi SDK class is present and that the arguments are
 * valid. It then runs a task on the UI thread that initializes the SDK, creates an InMobiNative
 * bound to the inner listener and starts its load. When the load succeeds, the listener reads the
 * screenshot URL from the ad's custom content, downloadImg fetches that image into a file, and
 * showImage decodes it into the ImageView that show placed over the container. preload must run
 * before show, because show posts its 5-second timer only when the Handler exists, and
 * mOutcomeReported stops the timers from reporting a dismissal after a failure or an earlier
 * dismissal.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.Utils;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.inmobi.InMobiWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InmobiSplash extends BaseSplashPlatform {
    /**
     * Version string sent with every event report built in reportEvent.
     */
    public static final String VERSION = "7.1.1";

    /**
     * Looked up by name in preload to detect whether the InMobi SDK is on the classpath.
     */
    public static final String CLASS_NAME = "com.inmobi.ads.InMobiNative";

    /**
     * Sent as the DSP id in every event report.
     */
    public static final String NAME = "Inmobi";

    private static final String TAG = "ValretixAds_InmobiSplash";

    /**
     * Container given to show; showImage reads its width and onDestory clears its children.
     */
    private ViewGroup mAdContainer;

    /**
     * Full-screen view created in show; it stays null until then, and showImage drops the image
     * while it is null.
     */
    private ImageView mImageView;

    // Activity
    private Activity mActivity;

    // 0 not start; 1 start; 2 loaded; 4 failed;
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    // handler
    private Handler mHandler;

    /**
     * Created on the first successful preload and reused by every later InMobiNative.
     */
    private InmobiSplashAdListener mInmobiSplashAdListener;

    /**
     * Listener from the last preload that passed validation; callbacks made through this field
     * pass a null block id, except onAdsReady.
     */
    private SplashAdListener mSplashAdListener;

    /**
     * Set once a failure or dismissal has been reported, so no later dismissal contradicts it.
     */
    private boolean mOutcomeReported;

    //Ourblockid
    private String mOurBlockId = "";

    //Appkey
    private String mAppkey = "";

    //Real BlockId
    private long realBlockId;

    //inmobi 需要提供 InMobiNative 对象
    private InMobiNative mInMobiNative;

    @Override
    public int getStatusCode(String pGameBlockId) {
        // Returns one shared status for the instance whatever block id is passed.
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity, String pAppKey, String pAppSecret, String pBlockId, String pOurBlockId, SplashAdListener pAdListener) {

        Class<?> inmobi = null;
        try {
            // Class.forName throws when the SDK is absent, and that case is reported as
            // THIRD_PARTY_ERROR.
            inmobi = Class.forName(CLASS_NAME);
        } catch (Exception e) {
            LogUtil.e(TAG, "Could not find class <" + CLASS_NAME + ">, please make sure the Inmobi SDK is exist.");
            e.printStackTrace();
            if (pAdListener != null) {
                pAdListener.onAdsFailure(pOurBlockId, ValretixAdsError.THIRD_PARTY_ERROR, "Could not find <" + CLASS_NAME + ">.");
            }
            return;
        }

        if (inmobi == null) {

            return;
        }

        if (activity == null) {
            LogUtil.e(TAG, "The param activity is null.");
            if (pAdListener != null) {
                pAdListener.onAdsFailure(pOurBlockId, ValretixAdsError.INVALID_ARGUMENT, "The param activity can not be null.");
            }
            return;
        }
        mActivity = activity;

        if (TextUtils.isEmpty(pAppKey)) {
            LogUtil.e(TAG, "The param appKey is empty.");
            if (pAdListener != null) {
                pAdListener.onAdsFailure(pOurBlockId, ValretixAdsError.INVALID_ARGUMENT, "The param appKey can not be empty.");
            }
            return;
        }
        mAppkey = pAppKey;

        if (TextUtils.isEmpty(pBlockId)) {
            LogUtil.e(TAG, "The param blockId is empty.");
            if (pAdListener != null) {
                pAdListener.onAdsFailure(pOurBlockId, ValretixAdsError.INVALID_ARGUMENT, "The param blockId can not be empty.");
            }
            return;
        }

        try {
            // The block id must parse as a decimal long, e.g. "1234567890"; "abc" or a value
            // beyond Long.MAX_VALUE throws and is reported as INTERNAL_ERROR.
            realBlockId = Long.valueOf(pBlockId);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "The param blockId is not be formatted.");
            if (pAdListener != null) {
                pAdListener.onAdsFailure(pOurBlockId, ValretixAdsError.INTERNAL_ERROR, "The param blockId is error.");
            }
            e.printStackTrace();
            return;
        }

        if (TextUtils.isEmpty(pOurBlockId)) {
            LogUtil.e(TAG, "The param ourBlockId is empty.");
            if (pAdListener != null) {
                pAdListener.onAdsFailure(pOurBlockId, ValretixAdsError.INVALID_ARGUMENT, "The param ourBlockId is error.");
            }
            return;
        } else {
            mOurBlockId = pOurBlockId;
        }

        LogUtil.i(TAG, "InmobiSplash preload:" + pAppKey + "    " + pBlockId);
        // A Handler on the main looper, so delayed dismissals and image display run on the UI
        // thread whatever thread the callbacks arrive on.
        mHandler = new Handler(Looper.getMainLooper());
        mSplashAdListener = pAdListener;
        // Reset so that this load's outcome can be reported even if an earlier one already ended.
        mOutcomeReported = false;
        if (mInmobiSplashAdListener == null) {
            mInmobiSplashAdListener = new InmobiSplashAdListener();
        }
        // The fields read inside this task were stored above, so they are set before it runs on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InMobiWrapper.get().initInMobiSDK(mActivity, mAppkey);
                mInMobiNative = new InMobiNative(mActivity, realBlockId, mInmobiSplashAdListener);
                reportEvent("03");
                mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                mInMobiNative.load();
                // Readiness is set and reported right after load() is called, without waiting for
                // onAdLoadSucceeded; a later load failure changes the status to failed.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsReady(mOurBlockId);
                }
            }
        });
    }

    private void reportEvent(String eventType) {
        // Builds a splash report tagged with this platform's name and version; the event code is
        // passed through unchanged.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportSplash(builder);
    }

    @Override
    public void show(ViewGroup pRootContainer, String pGameBlockId, String pOurBlockId) {
        LogUtil.i(TAG, "Inmobi_Splash show: " + mAppkey + " " + pOurBlockId);
        // On a null container, initImageView reports a failure but the timer below is still
        // posted; the outcome flag then keeps the timer from also reporting a dismissal.
        initImageView(pRootContainer);
        if (mHandler != null) {
            // Ends the splash with COMPLETED 5000 ms after show, independent of download progress,
            // unless a failure or dismissal was reported first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This report is sent even when the dismissal is suppressed.
                    reportEvent("07");
                    if (mSplashAdListener != null && !mOutcomeReported) {
                        mOutcomeReported = true;
                        mSplashAdListener.onAdsDismissed(null, ValretixAds.FinishState.COMPLETED);
                    }

                }
            }, 5000L);

        }
    }

    /**
     * 初始化显示图片
     *
     * @param pAdContainer Rootview
     */
    private void initImageView(ViewGroup pAdContainer) {
        if (pAdContainer == null) {
            if (mSplashAdListener != null) {
                mOutcomeReported = true;
                mSplashAdListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, "InmobiSplash container is null");
            }
            return;
        }
        mAdContainer = pAdContainer;
        // Created with the activity stored by preload.
        mImageView = new ImageView(mActivity);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setBackgroundColor(Color.TRANSPARENT);
        // A tap hands the click to the SDK; onAdsClick is forwarded only from the SDK callbacks in
        // the inner listener.
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mInMobiNative != null) {
                    mInMobiNative.reportAdClickAndOpenLandingPage();
                }
            }

        });
        // MATCH_PARENT on both axes, together with FIT_XY, stretches the image over the whole
        // container whatever its aspect ratio.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(lp);
        mAdContainer.addView(mImageView, lp);
    }

    /**
     * 下载图片
     *
     * @param imgUrl Url
     */
    private void downloadImg(String imgUrl) {
        // With a listener set, an empty URL, such as the one produced when the ad has no
        // screenshots object, is reported as a failure and nothing is downloaded.
        if (TextUtils.isEmpty(imgUrl) && mSplashAdListener != null) {
            mOutcomeReported = true;
            mSplashAdListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, "imgUrl is empty");
        } else {
            // The file name is the MD5 of the URL, so the same image URL always maps to the same
            // path under the splash root.
            String imgMd5 = Utils.md5(imgUrl);
            String path = ValretixAdsConfig.AD_SPLASH_ROOT_PATH + imgMd5;
            HttpHelper.getInstance().
                    rangeDownload(imgUrl,
                            path,
                            new DownloadListener() {
                                @Override
                                public void onDownloadStarted() {

                                }

                                @Override
                                public void onDownloadProcess(double pPercent, long pLength) {

                                }

                                @Override
                                public void onDownloadCompleted() {
                                    LogUtil.d(TAG, "OnDownloadCompleted");
                                    reportEvent("04");
                                    // Completion may arrive off the main thread; showImage touches
                                    // views, so it is posted to the main-looper Handler unless it
                                    // is already on that thread.
                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                        showImage(path);
                                    } else {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showImage(path);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onDownloadFailed(String pReason) {
                                    LogUtil.d(TAG, "onDownloadFailed-->" + pReason);
                                    LogUtil.w(TAG, "Inmobi download failed reason：" + pReason);
                                    if (mSplashAdListener != null) {
                                        // Marking the outcome keeps both 5-second timers from
                                        // reporting a dismissal after this failure.
                                        mOutcomeReported = true;
                                        mSplashAdListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, "Inmobi download failed reason：" + pReason);
                                    }
                                }
                            });
        }
    }

    /**
     * 图片显示
     *
     * @param pPath path
     */
    private void showImage(String pPath) {
        if (TextUtils.isEmpty(pPath) && mSplashAdListener != null) {
            mOutcomeReported = true;
            mSplashAdListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, "Inmobi path is error");
        } else {
            // If show has not created the view yet, the downloaded image is dropped and nothing is
            // reported.
            if (mImageView == null) {
                return;
            }
            File splashFile = new File(pPath);
            // If the file is missing, no failure is reported. Instead a COMPLETED dismiss is posted
            // 5 seconds later, unless one was reported already.
            if (splashFile.exists()) {
                try {
                    // decodeStream returns null for data it cannot decode, which leaves the view
                    // empty; only a missing file reaches the catch.
                    mImageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(pPath)));
                } catch (FileNotFoundException pE) {
                    pE.printStackTrace();
                    if (mSplashAdListener != null) {
                        mOutcomeReported = true;
                        mSplashAdListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, "Inmobi Path :" + pPath + " File not founds");
                    }
                    return;
                }
                // onAdsPresent does not set the outcome flag, so the timer posted in show still
                // ends the splash with COMPLETED.
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsPresent(null);
                }
                reportEvent("14");
                reportEvent("05");
                // Passes the container's current width, which is 0 if the container has not been
                // laid out yet.
                mInMobiNative.getPrimaryViewOfWidth(mActivity, mAdContainer, mAdContainer, mAdContainer.getWidth());
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSplashAdListener != null && !mOutcomeReported) {
                            mOutcomeReported = true;
                            mSplashAdListener.onAdsDismissed(null, ValretixAds.FinishState.COMPLETED);
                        }
                    }
                }, TimeUnit.SECONDS.toMillis(5));
            }
        }
    }


    @Override
    public void onResume() {
        // Lifecycle calls reach the SDK only after the UI-thread task in preload has created the
        // native ad.
        if (mInMobiNative != null) {
            mInMobiNative.resume();
        }
    }

    @Override
    public void onPause() {
        if (mInMobiNative != null) {
            mInMobiNative.pause();
        }
    }

    @Override
    public void onDestory() {
        // The container is cleared only when a native ad exists, and dropping the reference turns
        // later resume and pause calls into no-ops.
        if (mInMobiNative != null) {
            if (mAdContainer != null) {
                mAdContainer.removeAllViews();
            }
            mInMobiNative.destroy();
            mInMobiNative = null;
        }
    }


    /**
     * 开屏广告的回调
     */
    private class InmobiSplashAdListener implements InMobiNative.NativeAdListener {

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {
            LogUtil.d(TAG, "onAdLoadSucceeded: " + mOurBlockId);
            // Expects custom content such as {"screenshots":{"url":"..."}}; a missing object gives
            // an empty URL through the ternary, and a missing url key gives an empty string
            // through optString.
            JSONObject json = inMobiNative.getCustomAdContent();
            if (json != null) {
                LogUtil.d(TAG, "InMobiNative getAdContent： " + json.toString());
                String imageUrl;
                JSONObject screenShot = json.optJSONObject("screenshots");
                imageUrl = screenShot != null ? screenShot.optString("url") : "";
                downloadImg(imageUrl);
            } else {
                // Nothing is reported here, so the splash then ends only through the timer posted
                // in show.
                LogUtil.w(TAG, "InMobi Splash Ad has not custom ad content.");
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            LogUtil.d(TAG, "onAdLoadFailed: " + inMobiAdRequestStatus.getMessage() + " " + String.valueOf((inMobiAdRequestStatus.getStatusCode())));
            // Overrides the READY status set at the end of preload.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (mSplashAdListener != null) {
                mOutcomeReported = true;
                mSplashAdListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, "Inmobi onAdLoadFailed");
            }
        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {

        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {

        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
            LogUtil.d(TAG, "onUserLeftApplication");
            // Reports and forwards a click in the same way as onAdClicked.
            reportEvent("06");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsClick(null);
            }
        }

        @Override
        public void onAdImpressed(@NonNull InMobiNative inMobiNative) {

        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            reportEvent("06");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsClick(null);
            }
        }

        @Override
        public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {

        }

        @Override
        public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {

        }

        @Override
        public void onUserSkippedMedia(@NonNull InMobiNative inMobiNative) {

        }
    }
}
