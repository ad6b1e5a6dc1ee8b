/*
 * Turns a GDT native ad into a splash ad that SplashNativeView renders from an HTML page stored on
 * the device. preload checks that the GDT library is present and reads a time value and an HTML
 * URL from the JSON passed as appSecret. It then starts two independent jobs: one loads a single
 * native ad and downloads its assets, the other fetches or reuses the HTML page. Each job sets its
 * own flag, ad or html, and the job that finishes while the other flag is already true sets
 * mStatusCode to ready and calls onAdsReady. show later builds the view on the UI thread from the
 * collected fields and relays the view's present, click, skip and dismiss events to GDT, the
 * report helper and the media listener.
 */
package com.valretix.platform.splashnative;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.NativeDownloadListener;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash platform built from a GDT native ad and a local HTML page.
 */

public class GDT_YSSplash extends BaseSplashPlatform {

    /**
     * The name of the platform
     */
    public static final String NAME    = "GDT_YS";
    /**
     * Platform version number
     */
    public static final String VERSION = "4.18.569";
    /**
     * TAG
     */
    private static final String TAG = "ValretixAds_GDT_YSSplash";
    /**
     * A class used to determine if a corresponding platform exists
     */
    public static final String CLASS_NAME = "com.qq.e.ads.nativ.NativeAD";
    /**
     * Record platform state
     * 0 not requested
     * 1 requesting,
     * 2 cached,
     * 3 cached successfully calling the show method
     * 4 failed
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * Media strategy server blockid
     */
    private String                 mOurBlockId = "";
    /**
     * Third-party block id
     */
    private String                 mBlockId = "";
    /**
     * The ad information returned by each platform needs to be encapsulated as an NativeAdBean
     */
    private NativeAdBean           mNativeAdBean = new NativeAdBean();
    /**
     * Time value from the platform config
     */
    private String                 mTime = "";
    /**
     * HTML url in the fullscreen page
     */
    private String                 mHtmlUrl = "";
    /**
     * HTML path in the local full screen page
     */
    private String                 mHtmlPath = "";
    /**
     * Score
     */
    private String                 mScore = "";
    /**
     * action
     */
    private String                 mAction = "";
    /**
     * Ad callback to media
     */
    private SplashAdListener       mSplashAdListener;
    /**
     * Current Activity
     */
    private Activity               mActivity;
    /**
     * Current Context
     */
    private Context                mContext;
    /**
     * The ad needs to go through multiple steps before it can be displayed
     * Used to mark that the HTML page is ready
     */
    private boolean html = false;
    /**
     * The ad needs to go through multiple steps before it can be displayed
     * Used to mark that the ad content has been downloaded
     */
    private boolean ad = false;
    /**
     * GDT platform ad
     */
    private NativeAD nativeAD;
    /**
     * GDT native ad data
     */
    private NativeADDataRef nativeADDataRef;

    /**
     * Requests preloading of the ad data.
     *
     * @param activity
     *         Context
     * @param appKey
     *         appKey
     * @param appSecret
     *         appSecret
     * @param blockId
     *         Advertisement slot ID
     * @param ourBlockId
     *         Advertisement slot ID in-house
     * @param splashAdListener
     *         Ad callback to media
     */
    @Override
    public void preload(Activity activity, String appKey, String appSecret, String blockId, String ourBlockId, SplashAdListener splashAdListener) {
        // If there is no platform dependent library, return directly
        try {
            // Class.forName throws when the GDT SDK is not on the classpath, and the catch below
            // returns before any field or status is touched.
            Class<?> gdtys = Class.forName(CLASS_NAME);
            if (null == gdtys) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.i(TAG, "GDT_YSSplash preload: " + blockId);
        mSplashAdListener = splashAdListener;
        mActivity         = activity;
        // The asset download in onADLoaded receives the application context, not the activity; the
        // activity is kept because show needs it for the UI thread and the view.
        mContext          = activity.getApplicationContext();
        // An empty ourBlockId leaves the previously stored id in place, both here and in show.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Without a third-party block id nothing is requested and the status goes straight to
        // failed in the final else; no listener callback is made on that path.
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
            if (TextUtils.isEmpty(appSecret)) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            } else {
                try {
                    // appSecret is read as a JSON object. getString throws JSONException when
                    // "time" or "htmlUrl" is absent, and the catch returns with mStatusCode left
                    // as it was, so no loading state is recorded.
                    JSONObject jsonObject = new JSONObject(appSecret);
                    mTime    = jsonObject.getString("time");
                    mHtmlUrl = jsonObject.getString("htmlUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // An htmlUrl that is present but empty also fails the request, because the splash
                // is drawn from that page.
                if (TextUtils.isEmpty(mHtmlUrl)) {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                } else {
                    // Status becomes loading and event "03" is reported before either job starts.
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("03")
                            .setDspId(NAME)
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportSplash(builder);
                    // A NativeAD built by an earlier preload is reused with its original listener,
                    // which writes to the same fields; only the first preload constructs it.
                    if (null != nativeAD) {
                        nativeAD.loadAD(1);
                    } else {
                        nativeAD = new NativeAD(activity, appKey, blockId, new NativeAD.NativeAdListener() {
                            public void onADLoaded(List<NativeADDataRef> list) {
                                // ad success callback
                                LogUtil.d(TAG, "onADLoaded: " + list.size());
                                // Only the first ad is read, which matches the count of 1 passed
                                // to loadAD. A null first element is treated as a bad ad and
                                // reported to the media listener.
                                if (null != list.get(0)) {
                                    nativeADDataRef        = list.get(0);
                                    mNativeAdBean.platformName = NAME;
                                    // ourBlockId is set to the third-party id here; show replaces
                                    // it with mOurBlockId before the view is built.
                                    mNativeAdBean.ourBlockId   = mBlockId;
                                    mNativeAdBean.iconUrl      = nativeADDataRef.getIconUrl();
                                    mNativeAdBean.imageUrl     = nativeADDataRef.getImgUrl();
                                    mNativeAdBean.title        = nativeADDataRef.getTitle();
                                    mNativeAdBean.desc         = nativeADDataRef.getDesc();
                                    mScore                     = String.valueOf(nativeADDataRef.getAPPScore());
                                    // mAction becomes one of two fixed labels, chosen by whether
                                    // GDT marks the ad as an app.
                                    if (nativeADDataRef.isAPP()) {
                                        mAction = "\u514d\u8d39\u4e0b\u8f7d";
                                    } else {
                                        mAction = "\u7acb\u5373\u6253\u5f00";
                                    }
                                    // The bean, with its icon and image URLs, goes to the download
                                    // manager under the third-party block id. On success the
                                    // manager returns a bean that replaces mNativeAdBean, and that
                                    // bean is what show passes to the view.
                                    NativeDownloadManager.getInstance().download(mContext, mBlockId, mNativeAdBean, new NativeDownloadListener() {
                                        @Override
                                        public void onDownloadSucceeded(NativeAdBean nativeBean) {
                                            LogUtil.d(TAG, "onDownloadSucceeded");
                                            // ad is set before html is checked, so the page path,
                                            // if it completes later, sees the ad as done. Example:
                                            // when the page is already cached at preload, html is
                                            // true first, and this callback then finds html true
                                            // and reports ready.
                                            ad            = true;
                                            mNativeAdBean = nativeBean;
                                            if (html) {
                                                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                                        .setEventType("04")
                                                        .setDspId(NAME)
                                                        .setDspVersion(VERSION);
                                                ReportHelper.getInstance().reportSplash(builder);
                                                if (null != mSplashAdListener) {
                                                    mSplashAdListener.onAdsReady(mOurBlockId);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDownloadFailed(NativeAdBean nativeBean) {
                                            LogUtil.d(TAG, "onDownloadFailed");
                                            // A failed asset download only records failure; no
                                            // listener callback is made, so callers see it through
                                            // getStatusCode.
                                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                                        }
                                    });
                                } else {
                                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                                    if (null != mSplashAdListener) {
                                        mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " info bean error");
                                    }
                                }

                            }

                            // No fill only records failure in the status code, and the listener is
                            // not called.
                            public void onNoAD(AdError adError) {
                                // ad failed callback
                                LogUtil.d(TAG, "onNoAD: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
                                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                            }

                            // An ad error is handled the same way as no fill.
                            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                                // Ad exception callback
                                LogUtil.d(TAG, "onADError: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
                                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                            }

                            // Status changes are only logged and do not affect readiness.
                            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                                LogUtil.d(TAG, "onADStatusChanged");
                            }
                        });
                        // One ad is requested, and onADLoaded reads only index 0.
                        nativeAD.loadAD(1);
                    }
                    // The fullscreen page is prepared
                    File file = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl));
                    // mHtmlPath is built with getFileNameByUrl, a different name from the full
                    // name that the existence check and the range download use; show passes this
                    // path to the view.
                    mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);
                    // A page already on disk skips the download. html is set at once and gunzip
                    // runs on the URL, so this path can report ready synchronously if the ad flag
                    // is already true.
                    if (file.exists()) {
                        html = true;
                        IdsUtil.gunzip(mHtmlUrl);
                        // preload does not clear ad, so on a repeat preload that reuses NativeAD,
                        // an ad flag left true from before makes readiness report here at once.
                        if (ad) {
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                            ReportHelper.Builder builderReady = new ReportHelper.Builder()
                                    .setEventType("04")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportSplash(builderReady);
                            if (null != mSplashAdListener) {
                                mSplashAdListener.onAdsReady(mOurBlockId);
                            }
                        }
                    } else {
                        // rangeDownload writes to the same full-name path that the existence check
                        // looks at, so a completed download is found on the next preload and not
                        // fetched again.
                        HttpHelper.getInstance().rangeDownload(mHtmlUrl, ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl), new DownloadListener() {
                            @Override
                            public void onDownloadStarted() {
                                // Download start callback
                            }

                            @Override
                            public void onDownloadProcess(double pPercent, long pLength) {
                                // Download progress callback for breakpoints
                            }

                            @Override
                            public void onDownloadCompleted() {
                                // As in the ad path, this flag is set before the other one is
                                // checked, so the job that sees both flags true reports ready.
                                html = true;
                                // The page is unpacked only after the downloaded file is complete.
                                IdsUtil.gunzip(mHtmlUrl);

                                if (ad) {
                                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("04")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportSplash(builder);
                                    if (null != mSplashAdListener) {
                                        mSplashAdListener.onAdsReady(mOurBlockId);
                                    }
                                }
                            }

                            // A failed page download leaves html false, so readiness is never
                            // reached; the request is marked failed and the media listener is told.
                            @Override
                            public void onDownloadFailed(String pReason) {
                                // Download failed
                                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                                if (null != mSplashAdListener) {
                                    mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " html download failed: " + pReason);
                                }
                            }
                        });
                    }
                }
            }
        } else {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
        }
    }

    /**
     * Shows the splash ad in the given container.
     */
    @Override
    public void show(final ViewGroup container, String blockId, String ourBlockId) {
        // show relies on preload having set mActivity and filled the bean, time, score, action and
        // page path. It does not read mStatusCode itself.
        LogUtil.i(TAG, "GDT_YSSplash show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // The bean's block id was set to the third-party id in onADLoaded and is replaced here
        // with the in-house id before the view sees it.
        mNativeAdBean.ourBlockId = mOurBlockId;
        // Event "14" is reported as soon as show is called, whether or not the view is built
        // afterwards.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("14")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportSplash(builder);

        // A finishing activity skips the view entirely, so after the "14" report no present,
        // dismiss or failure callback reaches the media listener.
        if (!mActivity.isFinishing()) {
            // runOnUiThread runs the build on the activity's UI thread, directly if the call is
            // already on it. container is final so the callbacks below can hand it to GDT.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashNativeView splashNativeView = new SplashNativeView();
                    // The view receives only data gathered earlier: the downloaded bean, the page
                    // path, and the time, score and action strings from config and the GDT ad.
                    splashNativeView.showSplash(mActivity, container, mNativeAdBean, mHtmlPath, mTime, mScore, mAction, new SplashAdListener() {
                        // Readiness was already reported from preload, so the view's own ready
                        // signal is ignored.
                        @Override
                        public void onAdsReady(String ourBlockId) {

                        }

                        @Override
                        public void onAdsPresent(String ourBlockId) {
                            // SDK own callback present
                            LogUtil.d(TAG, "onAdsPresent");
                            // Status moves to finished once the ad is on screen, so getStatusCode
                            // no longer reports it as ready.
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                            if (null != nativeADDataRef) {
                                // The impression is passed to GDT against the container. It is
                                // skipped when no ad data was loaded.
                                nativeADDataRef.onExposured(container);
                            }
                            // Monitoring display event
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("05")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (null != mSplashAdListener) {
                                mSplashAdListener.onAdsPresent(ourBlockId);
                            }
                        }

                        @Override
                        public void onAdsClick(String ourBlockId) {
                            LogUtil.d(TAG, "onAdsClick");
                            if (null != nativeADDataRef) {
                                // GDT is told of the click on the container before the click is
                                // reported and forwarded to the media listener.
                                nativeADDataRef.onClicked(container);
                            }
                            // Monitor the SDK's click event
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("06")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId);
                            ReportHelper.getInstance().reportSplash(builder);
                            if (null != mSplashAdListener) {
                                mSplashAdListener.onAdsClick(ourBlockId);
                            }
                        }

                        @Override
                        public void onAdSkip(long userTime) {
                            LogUtil.d(TAG, "onAdSkip");
                            // Monitor the skip event
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("16")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId)
                                    .setUserTime((int) userTime);
                            // userTime is cast to int for the report, so values beyond the int
                            // range are truncated; the listener still receives the original long.
                            ReportHelper.getInstance().reportSplash(builder);
                            if (null != mSplashAdListener) {
                                mSplashAdListener.onAdSkip(userTime);
                            }
                        }

                        @Override
                        public void onAdsDismissed(String ourBlockId, ValretixAds.FinishState result) {
                            LogUtil.d(TAG, "onAdsDismissed");
                            // Monitor close event
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("07")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId);
                            // Dismissal is reported as "07" and forwarded with the view's
                            // FinishState unchanged.
                            ReportHelper.getInstance().reportSplash(builder);
                            if (null != mSplashAdListener) {
                                mSplashAdListener.onAdsDismissed(ourBlockId, result);
                            }
                        }

                        @Override
                        public void onAdsFailure(String ourBlockId, ValretixAdsError error, String message) {
                            // Failures from the view are forwarded without a report and without
                            // changing mStatusCode.
                            LogUtil.d(TAG, "onAdsFailure");
                            if (null != mSplashAdListener) {
                                mSplashAdListener.onAdsFailure(ourBlockId, error, message);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the platform delivery status.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        // The block id argument is ignored. One instance holds a single status for whatever it
        // last preloaded, including finished after a display.
        return mStatusCode;
    }

    /**
     * No lifecycle work is done: pause, resume and destroy leave the GDT objects, the flags and
     * the status as they are.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }

}
