/*
 * Loads a native interstitial through the NativeAD SDK, which is looked up by reflection, and
 * shows it inside an HTML template. preload checks the server config, asks the SDK for one ad, and
 * downloads that ad's creative and the template at the same time. Two flags, ad and html, record
 * which download has finished, and whichever finishes second marks the ad ready. show packs the
 * saved creative, template path and labels into a NativeCustomBean for InterstitialNativeManager,
 * relaying its show, click and close events to the caller's listener, the SDK and ReportHelper.
 * One mStatusCode field, polled through getStatusCode, tracks the whole cycle.
 */
package com.valretix.platform.interstitialnative;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.NativeDownloadListener;
import com.valretix.platform.interstitial.BasePlatform;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通原生插屏
 */
public class GDT_YSInterstitial extends BasePlatform {
    /**
     * Name used as the DSP id in every report and in the log tag.
     */
    public static final String NAME = "GDT_YS";
    /**
     * Sent as the DSP version with each ReportHelper event.
     */
    public static final String VERSION = "4.18.569";
    /**
     * Appears only in the log message when the reflective class lookup in preload fails.
     */
    public static final String CLASS_NAME = "com.qq.e.ads.nativ.NativeAD";
    private static final String TAG = "ValretixAds_" + NAME + "Interstitial";

    private Context mContext;
    /**
     * Moves from INIT to LOADING once preload's checks pass, then to READY or FAILED as callbacks
     * arrive, and to FINISHED when the shown ad closes.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    /**
     * 当前预加载的广告位
     **/
    private String mBlockId = "";
    /**
     * 我方广告位id
     **/
    private String mOurBlockId = "";
    /**
     * The caller's listener, replaced on every preload; each callback checks it for null before
     * use.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;

    /**
     * First ad returned by the SDK, kept so show can report exposure and click back to it.
     */
    private NativeADDataRef nativeADDataRef;
    /**
     * The creative bean passed back by NativeDownloadManager; show reads it, so it must be set
     * before show runs.
     */
    private NativeAdBean mNativeAdBean;
    /**
     * Built once on the first preload and reused by later calls, so the listener and arguments
     * captured then stay with it.
     */
    private NativeAD nativeAD;

    /**
     * Path built from IdsUtil.getFileNameByUrl, handed to the renderer in show; the download
     * itself goes to the full-name path instead.
     */
    private String mHtmlPath = "";
    private String mHtmlUrl = "";
    /**
     * The "time" value from the appSecret JSON, passed unchanged into NativeCustomBean.
     */
    private String mTime = "";

    private String mScore = "";
    /**
     * Button label: "免费下载" (free download) when the SDK says the ad is an app, otherwise "立即打开"
     * (open now).
     */
    private String mAction = "";

    //素材下载标识
    private boolean html = false;
    /**
     * Set when the creative download succeeds; html is set when the template is cached or
     * downloaded. Ready is signalled only when both are true, and both are cleared again on show.
     */
    private boolean ad = false;

    @Override
    public void preload(Activity activity, String appKey, String blockId, String appSecret,
                        String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        try {
            /** 通过反射判断接入广点通AD SDK与否 */
            Class<?> gdtys = Class.forName("com.qq.e.ads.nativ.NativeAD");
            if (gdtys == null) {
                return;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Preload failure. Can not find the class of " + CLASS_NAME + ", please make sure the GDT_AD_SDK be access.");
            e.printStackTrace();
            return;
        }
        // The application context outlives the activity and is what the creative downloader
        // receives.
        mContext = activity.getApplicationContext();
        mInterstitialAdEventListener = interstitialAdEventListener;
        // Empty ids are ignored, so an id from an earlier preload stays in use.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        /** 参数校验 */
        if (TextUtils.isEmpty(appKey)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "Preload failure, GDT app key is empty, please check the server config.");
            return;
        }
        if (TextUtils.isEmpty(blockId)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "Preload failure, GDT block id is empty, please check the server config.");
            return;
        } else {
            mBlockId = blockId;
        }
        if (TextUtils.isEmpty(appSecret)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "Preload failure, GDT app secret is empty, please check the server config.");
            return;
        } else {
            //json数据解析
            try {
                JSONObject jsonObject = new JSONObject(appSecret);
                mTime = jsonObject.getString("time");
                mHtmlUrl = jsonObject.getString("htmlUrl");
            } catch (JSONException e) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                LogUtil.e(TAG, "Preload failure, parse the appSecret failure.");
                e.printStackTrace();
                return;
            }

            // A present but empty "htmlUrl" parses fine, so it is caught separately here.
            if (TextUtils.isEmpty(mHtmlUrl)) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                LogUtil.e(TAG, "Preload failure, mHtmlUrl is empty, the server config may be error.");
                return;
            }
        }
        LogUtil.i(TAG, NAME + "Interstitial preload: " + blockId);
        // LOADING is set only after all the checks above pass.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        /*****************************************Preload：上报预加载**********************************************/
        ReportHelper.Builder builderPrepare = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportInterstitial(builderPrepare);
        // The SDK object and its listener are created only on the first call; later preloads just
        // call loadAD again on it.
        if (nativeAD == null) {
            nativeAD = new NativeAD(activity, appKey, blockId, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    LogUtil.i(TAG, NAME + "_Insert Ad download success." + mBlockId);
                    // An empty or null result counts as a load failure and is the only SDK failure
                    // that also notifies the listener.
                    if (list == null || list.isEmpty()) {
                        LogUtil.e(TAG, NAME + "_Insert AD load success, but the AD data list is null or empty.");
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        if (mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " AD data list is null or empty.");
                        }
                        return;
                    }
                    LogUtil.d(TAG, "onADLoaded: " + list.size());
                    // Only the first entry is used, matching the request for a single ad in
                    // loadAD(1).
                    if (list.get(0) != null) {
                        nativeADDataRef = list.get(0);
                    } else {
                        LogUtil.e(TAG, NAME + "_Insert AD load success, but the AD data is null.");
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        if (mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " info bean error");
                        }
                        return;
                    }
                    NativeAdBean nativeAdBean = new NativeAdBean();
                    nativeAdBean.platformName = NAME;
                    // Carries the platform block id here; show overwrites it with the caller's own
                    // id before display.
                    nativeAdBean.ourBlockId = mBlockId;
                    nativeAdBean.iconUrl = nativeADDataRef.getIconUrl();
                    nativeAdBean.imageUrl = nativeADDataRef.getImgUrl();
                    nativeAdBean.title = nativeADDataRef.getTitle();
                    nativeAdBean.desc = nativeADDataRef.getDesc();
                    // String.valueOf turns the SDK score into the text passed to the template.
                    mScore = String.valueOf(nativeADDataRef.getAPPScore());
                    if (nativeADDataRef.isAPP()) {
                        mAction = "免费下载";
                    } else {
                        mAction = "立即打开";
                    }
                    // Downloads the creative assets for the bean; this runs at the same time as
                    // the HTML template download started further down.
                    NativeDownloadManager.getInstance().download(mContext, mBlockId, nativeAdBean, new NativeDownloadListener() {
                        @Override
                        public void onDownloadSucceeded(NativeAdBean nativeAdBean) {
                            LogUtil.d(TAG, "onDownloadSucceeded: " + mBlockId);
                            ad = true;
                            mNativeAdBean = nativeAdBean;
                            // Example: if the template finished first, html is already true, so
                            // this branch reports ready; if not, ad stays true and the template
                            // callback reports ready later.
                            if (html) {
                                /**********************************************上报ISREADY****************************************************/
                                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                                ReportHelper.Builder builderReady = new ReportHelper.Builder()
                                        .setEventType("04")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION);
                                ReportHelper.getInstance().reportInterstitial(builderReady);
                                /********************************************************************************************************/
                                if (mInterstitialAdEventListener != null) {
                                    mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                }
                            }
                        }

                        @Override
                        public void onDownloadFailed(NativeAdBean nativeAdBean) {
                            LogUtil.d(TAG, "onDownloadFailed: " + mBlockId);
                            // Only the status changes here; no listener callback is made.
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        }
                    });
                }

                @Override
                public void onNoAD(AdError adError) {
                    LogUtil.d(TAG, "onNoAD: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
                    // Same as onADError: the status turns FAILED with no listener callback.
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    LogUtil.d(TAG, "onADError: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                    LogUtil.d(TAG, "onADStatusChanged : " + nativeADDataRef);
                }
            });
        }
        // Starts the asynchronous load and returns at once, so the template work below runs
        // without waiting for onADLoaded.
        nativeAD.loadAD(1);
        /***********************************************************************************************************************/
        /** html文件的预加载 */
        mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);
        String allHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl);
        File file = new File(allHtmlPath);
        // A cached template skips the download. Ready comes from here if the creative already
        // finished; otherwise onDownloadSucceeded reports it.
        if (file.exists()) {
            html = true;
            // The cached template is unpacked again on every preload before its readiness counts.
            IdsUtil.gunzip(mHtmlUrl);
            if (ad) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                }
            }
            // Returning here skips the network download entirely for a cached template.
            return;
        }
        // Fetches the template to the full-name path; its callbacks mirror the cached branch
        // above.
        HttpHelper.getInstance().rangeDownload(mHtmlUrl, allHtmlPath, new DownloadListener() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProcess(double pPercent, long pLength) {

            }

            @Override
            public void onDownloadCompleted() {
                html = true;
                // Example: if the creative already arrived, ad is true and this branch reports
                // ready; otherwise html stays true until onDownloadSucceeded sees it.
                IdsUtil.gunzip(mHtmlUrl);
                if (ad) {
                    /**********************************************上报ISREADY****************************************************/
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                    ReportHelper.Builder builderReady = new ReportHelper.Builder()
                            .setEventType("04")
                            .setDspId(NAME)
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportInterstitial(builderReady);
                    /****************************************************************************************************************/
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                    }
                }
            }

            @Override
            public void onDownloadFailed(String pReason) {
                LogUtil.e(TAG, NAME + "_Insert html download failure: " + pReason);
                // Unlike the SDK error callbacks, a template download failure also notifies the
                // listener.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " html download failure: " + pReason);
                }
            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, NAME + "Interstitial show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Puts the caller's block id onto the creative bean before it is rendered.
        mNativeAdBean.ourBlockId = mOurBlockId;
        /*****************************************上报展示请求**********************************************/
        ReportHelper.Builder builderRequest = new ReportHelper.Builder()
                .setEventType("14")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builderRequest);
        /******************************************************************************************************/
        NativeCustomBean nativeCustomBean = new NativeCustomBean(mOurBlockId, mNativeAdBean, mHtmlPath, mTime, mScore, mAction);
        // InterstitialNativeManager reports through this inner listener, which adds reporting and
        // SDK callbacks before passing each event on to the caller's listener.
        InterstitialNativeManager.getInstance().showAd(activity, nativeCustomBean, new InterstitialAdEventListener() {
            @Override
            public void onAdShow(String ourBlockId, String platform) {
                LogUtil.d(TAG, "onAdShow");
                /*****************************************上报展示**********************************************/
                ReportHelper.Builder builderShow = new ReportHelper.Builder()
                        .setEventType("05")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builderShow);
                /****************************************************************************************************/
                if (nativeADDataRef != null) {
                    // The SDK is given the activity's root content view as the exposed view.
                    nativeADDataRef.onExposured(activity.findViewById(android.R.id.content));
                }
                // Clearing both flags means the next preload needs both downloads to finish again
                // before ready is reported.
                ad = false;
                html = false;
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdShow(ourBlockId, platform);
                }
            }

            @Override
            public void onAdFailed(String ourBlockId, ValretixAdsError error, String message) {
                // Display failures set FAILED and pass the manager's error through unchanged.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdFailed(ourBlockId, error, message);
                }
            }

            @Override
            public void onAdClick(String ourBlockId) {
                LogUtil.d(TAG, "onAdClick");
                if (nativeADDataRef != null) {
                    // The click goes to the SDK first, then is reported, then is passed on to the
                    // caller.
                    nativeADDataRef.onClicked(activity.findViewById(android.R.id.content));
                }
                /*****************************************上报点击**********************************************/
                ReportHelper.Builder builderClick = new ReportHelper.Builder()
                        .setEventType("06")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builderClick);
                /****************************************************************************************************/
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClick(ourBlockId);
                }
            }

            @Override
            public void onAdClose(String ourBlockId) {
                LogUtil.d(TAG, "onAdClose");
                // FINISHED marks the cycle as done; a new preload moves it back to LOADING.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                /*****************************************上报关闭**********************************************/
                ReportHelper.Builder builderClose = new ReportHelper.Builder()
                        .setEventType("07")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builderClose);
                /****************************************************************************************************/
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClose(ourBlockId);
                }
            }

            @Override
            public void onCacheReady(String ourBlockId) {

            }

        });
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, NAME + "Interstitial getStatusCode: " + mStatusCode);
        return mStatusCode;
    }
}
