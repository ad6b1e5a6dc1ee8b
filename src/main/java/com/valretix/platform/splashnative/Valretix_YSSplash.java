/*
 * Adapts an ad fetched through AdxAdNativeSDK into a splash shown with an HTML template whose URL
 * and display time come from the sign JSON. preload starts the SDK request and, in parallel, makes
 * sure the template file exists locally, downloading it if needed, then runs IdsUtil.gunzip on it.
 * The html and ad flags record each half, and whichever finishes second sets READY, reports it and
 * calls onAdsReady. show then builds a SplashNativeView on the UI thread and wraps the host
 * listener so exposure, click, close and skip also reach the SDK and ReportHelper. show depends on
 * onCacheReady having built mNativeAdBean.
 */
package com.valretix.platform.splashnative;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.JumpHelper;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.AdxAdNativeSDK;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Valretix_YSSplash extends BaseSplashPlatform {

    public static final String NAME = "Valretix_YS";

    public static final String CLASS_NAME = "com.valretix.platform.splashnative.Valretix_YSSplash";

    public static final String VERSION = "3.11.0";

    private static final String TAG = "ValretixAds_Valretix_YSSplash";

    /**
     * Block id sent back in host callbacks; preload sets it and show replaces it when given a
     * non-empty value.
     */
    private String mOurBlockId = "";

    /**
     * Platform-side id, also the key for the native ad cache lookup in onCacheReady.
     */
    private String mBlockId = "";

    private NativeAdBean mNativeAdBean;

    /**
     * Taken from the sign JSON "time" field and passed unchanged into the page data.
     */
    private String mTime = "";

    private String mHtmlUrl = "";

    /**
     * Directory handed to SplashNativeView, which searches it for index.html.
     */
    private String mHtmlPath = "";

    /**
     * Score and action text are copied from the cached ad in onCacheReady and reach the page as
     * strings.
     */
    private String mScore = "";

    private String mAction = "";

    private SplashAdListener mSplashAdListener;

    // 状态码：0：初始化；1：开始请求；2：准备好；3：开始展示；4：请求失败
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    private Activity mActivity;

    /**
     * Readiness flags for the template and the ad; READY is set only by whichever callback finds
     * the other flag already true.
     */
    private boolean html = false;

    private boolean ad = false;

    /**
     * Created and initialised once; later preload calls only call loadAd again on the same
     * instance.
     */
    private AdxAdNativeSDK mAdxAdNativeSDK;

    private NativeAdBeanPro mNativeAdBeanPro;

    @Override
    public void preload(Activity activity, String appKey, String sign, final String blockId, final String ourBlockId, SplashAdListener listener) {
        mSplashAdListener = listener;
        mActivity = activity;
        // An empty appKey marks FAILED without calling the listener.
        if (TextUtils.isEmpty(appKey)) {// 1、参数为空判断
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            return;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // An empty sign returns with no report, leaving the status unchanged (INIT on a first
        // call).
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        // sign must be a JSON object with string fields time and htmlUrl; a missing field throws,
        // and preload returns without changing the status or telling the listener.
        try {
            JSONObject jsonObject = new JSONObject(sign);
            mTime = jsonObject.getString("time");
            mHtmlUrl = jsonObject.getString("htmlUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        LogUtil.i(TAG, "Valretix_YSSplash preload: " + appKey + " " + blockId + " "
                + ourBlockId);

        // LOADING is set only after sign parses, so a bad sign never reaches the request report.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        // 2、上报开始请求
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportSplash(builder);
        if (mAdxAdNativeSDK == null) {
            // 3、SDK初始化
            mAdxAdNativeSDK = new AdxAdNativeSDK();
            mAdxAdNativeSDK.init(activity, appKey, blockId, new InterstitialAdEventListener() {
                // 底层调用成功/失败回调
                @Override
                public void onCacheReady(String ourBlockId) {
                    // The cache is read with mBlockId and a fixed platform key, not with the id
                    // passed to this callback.
                    mNativeAdBeanPro = NativeCacheManager.getInstance().getNativeCache(mBlockId, "Valretix");
                    if (mNativeAdBeanPro == null) {
                        // A cache miss marks FAILED but does not notify the listener.
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        return;
                    }
                    ad = true;
                    LogUtil.d(TAG, "onCacheReady:" + mNativeAdBeanPro);
                    // The bean is reused across preloads and its fields are overwritten each time.
                    if (mNativeAdBean == null) {
                        mNativeAdBean = new NativeAdBean();
                    }
                    mNativeAdBean.platformName = Valretix_YSSplash.NAME;
                    mNativeAdBean.desc = mNativeAdBeanPro.desc;
                    mNativeAdBean.iconUrl = mNativeAdBeanPro.iconUrl;
                    // Only the first image of the cached ad is shown.
                    mNativeAdBean.imageUrl = mNativeAdBeanPro.imageUrl.get(0);
                    mNativeAdBean.title = mNativeAdBeanPro.title;
                    mScore = String.valueOf(mNativeAdBeanPro.score);
                    mAction = mNativeAdBeanPro.actionText;

                    // If the template is not ready yet, nothing else happens here; the download
                    // callback completes readiness later.
                    if (html) {
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                        // 5、上报请求成功
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("04")
                                .setDspId(NAME)
                                .setDspVersion(VERSION);
                        ReportHelper.getInstance().reportSplash(builder);

                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsReady(mOurBlockId);
                        }
                    }
                }

                @Override
                public void onAdFailed(String ourBlockId, ValretixAdsError error, String reason) {
                    LogUtil.d(TAG, "onAdFailed:" + reason);
                    // SDK failure only sets the status; the host learns of it through
                    // getStatusCode, not a callback.
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                }

                @Override
                public void onAdClick(String ourBlockId) {
                    LogUtil.d(TAG, "onAdClick");
                }

                @Override
                public void onAdShow(String ourBlockId, String name) {
                    LogUtil.d(TAG, "onAdShow");
                }

                @Override
                public void onAdClose(String ourBlockId) {
                    LogUtil.d(TAG, "onAdClose");
                }
            });
            mAdxAdNativeSDK.loadAd();
        } else {
            // 3、SDK请求广告
            mAdxAdNativeSDK.loadAd();
        }

        // The downloaded file and the view's directory are both built under AD_HTML_ROOT_PATH from
        // mHtmlUrl, using two different IdsUtil name helpers.
        File htmlFile = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH
                + IdsUtil.getFileAllNameByUrl(mHtmlUrl));
        mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);
        // A file already on disk skips the download, but gunzip still runs on every preload.
        if (htmlFile.exists()) {
            html = true;
            IdsUtil.gunzip(mHtmlUrl);
            // ad is already true when onCacheReady ran first, or when it stays set from an earlier
            // preload of this instance.
            if (ad) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                // 5、上报请求成功
                ReportHelper.Builder successBuilder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportSplash(successBuilder);
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsReady(mOurBlockId);
                }
            }
        } else {
            // The download target is the same path checked above, so a later preload finds the
            // file and skips downloading.
            HttpHelper.getInstance().rangeDownload(mHtmlUrl, ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl), new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadProcess(double percent, long length) {
                }

                @Override
                public void onDownloadCompleted() {
                    LogUtil.d(TAG, "onDownloadCompleted");
                    html = true;
                    IdsUtil.gunzip(mHtmlUrl);
                    if (ad) {
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                        // 5、上报请求成功
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("04")
                                .setDspId(NAME)
                                .setDspVersion(VERSION);
                        ReportHelper.getInstance().reportSplash(builder);
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsReady(mOurBlockId);
                        }
                    }
                }

                @Override
                public void onDownloadFailed(String reason) {
                    LogUtil.d(TAG, "onDownloadFailed:" + reason);
                    // Unlike an SDK failure, a template download failure is passed to the listener
                    // as well as setting FAILED.
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " html download failed: " + reason);
                    }
                }
            });
        }
    }

    @Override
    public void show(final ViewGroup container, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Valretix_YSSplash show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // mNativeAdBean is created only in onCacheReady, so show must follow a successful cache
        // callback.
        mNativeAdBean.ourBlockId = mOurBlockId;
        // 6、上报waterFall获取
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14")
                .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportSplash(builder);
        // When the activity is finishing nothing is shown and the listener is not told.
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new SplashNativeView is created per show; the anonymous listener below
                    // translates its events for the SDK and the host.
                    SplashNativeView splashNativeView = new SplashNativeView();
                    splashNativeView.showSplash(mActivity, container, mNativeAdBean, mHtmlPath, mTime,
                            mScore, mAction, new SplashAdListener() {
                                @Override
                                public void onAdsReady(String ourBlockId) {// 开屏广告物料准备完毕，准备展示

                                }

                                @Override
                                public void onAdsPresent(String ourBlockId) {
                                    // Presence marks FINISHED and records the exposure with the
                                    // SDK before the host is notified.
                                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                                    if (mAdxAdNativeSDK != null) {
                                        mAdxAdNativeSDK.onAdExposure(mNativeAdBeanPro);
                                    }
                                    if (mSplashAdListener != null) {
                                        mSplashAdListener.onAdsPresent(ourBlockId);
                                    }
                                }

                                @Override
                                public void onAdsClick(String ourBlockId) {
                                    if (mAdxAdNativeSDK != null) {
                                        mAdxAdNativeSDK.onAdClick(mActivity, mNativeAdBeanPro);
                                    }
                                    if (mSplashAdListener != null) {
                                        mSplashAdListener.onAdsClick(ourBlockId);
                                    }
                                    try {//点击后，通过判断广告类型，如果是下载类APP，当关闭落地页的时候调最终回调；如果是网页类型，直接调最终回调
                                        // Any exception here dismisses with COMPLETED, the same as
                                        // a non-DIY-browser jump type, while a null adinfo leaves
                                        // the splash open.
                                        AdData.AdInfo adinfo = mAdxAdNativeSDK.getAdInfo(mNativeAdBeanPro.adId);
                                        if (adinfo != null) {
                                            if (adinfo.getBasicInfo().getJumpType() != JumpHelper.JUMP_TYPE_DIY_BROWSER) {
                                                // Calls this wrapper's own onAdsDismissed, so the
                                                // SDK close is recorded before the host hears of it.
                                                onAdsDismissed(ourBlockId, ValretixAds.FinishState.COMPLETED);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onAdsDismissed(ourBlockId, ValretixAds.FinishState.COMPLETED);
                                    }
                                }

                                @Override
                                public void onAdsDismissed(String ourBlockId, ValretixAds.FinishState state) {
                                    if (mAdxAdNativeSDK != null) {
                                        mAdxAdNativeSDK.onAdClose(mNativeAdBeanPro);
                                    }
                                    if (mSplashAdListener != null) {
                                        mSplashAdListener.onAdsDismissed(ourBlockId, state);
                                    }
                                }

                                @Override
                                public void onAdsFailure(String ourBlockId, ValretixAdsError error, String msg) {
                                    if (mSplashAdListener != null) {
                                        mSplashAdListener.onAdsFailure(ourBlockId, error, msg);
                                    }
                                }

                                @Override
                                public void onAdSkip(long time) {
                                    // The skip time is narrowed to int for the report, while the
                                    // host listener still receives the full long value.
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("16")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION)
                                            .setBlockId(mOurBlockId)
                                            .setUserTime((int) time);
                                    ReportHelper.getInstance().reportSplash(builder);
                                    if (mSplashAdListener != null) {
                                        mSplashAdListener.onAdSkip(time);
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        // One status per instance; the block id argument is ignored.
        return mStatusCode;
    }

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
