/*
 * Wraps a native ad SDK as an interstitial platform that shows the ad inside a downloaded HTML
 * template. preload checks the config, starts an AdxAdNativeSDK load and, alongside it, makes sure
 * the template file is on disk. Two shared flags, ad and html, are set by the SDK callback and by
 * the file path, and whichever side finishes second moves the status to ready and fires
 * onCacheReady. show builds a NativeCustomBean from the cached fields, hands it to
 * InterstitialNativeManager and relays its events to the SDK and the caller's listener. show
 * expects preload to have delivered ad data first, because mNativeAdBean is only filled in the SDK
 * callback.
 */
package com.valretix.platform.interstitialnative;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.AdxAdNativeSDK;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.BasePlatform;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Valretix_YSInterstitial extends BasePlatform {
    public static final String NAME = "Valretix_YS";
    public static final String VERSION = "3.11.0";
    public static final String CLASS_NAME = "com.valretix.platform.interstitialnative.Valretix_YSInterstitial";
    private static final String TAG = "ValretixAds_Valretix_YSInterstitial";
    /**
     * Caller's listener, stored by preload and used by both the preload callbacks and the show
     * relays.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private AdxAdNativeSDK mAdxAdNativeSDK;
    /**
     * Single status for this instance, read through getStatusCode; it moves from INIT to LOADING,
     * then READY or FAILED, and becomes FINISHED after a show.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * Caller-side block id passed back in listener calls; it stays empty unless preload or show
     * supplies a non-empty value.
     */
    private String mOurBlockId = "";
    private String mBlockId = "";
    /**
     * mTime and mHtmlUrl come from the JSON carried in appSecret; mTime is only passed on to
     * NativeCustomBean.
     */
    private String mTime = "";
    private String mHtmlUrl = "";
    /**
     * Template path handed to the display layer, built from getFileNameByUrl, while the download
     * itself is written to the getFileAllNameByUrl path.
     */
    private String mHtmlPath = "";
    /**
     * mScore and mAction are copied as strings from the SDK cache entry in onCacheReady.
     */
    private String mScore = "";
    private String mAction = "";
    private NativeAdBean mNativeAdBean;
    /**
     * Readiness gates: html marks the template as present and ad marks the SDK data as present;
     * both must be true before READY, and both are cleared after a show.
     */
    private boolean html = false;
    private boolean ad = false;
    /**
     * Raw SDK cache entry, kept so exposure, click and close can be reported back to the SDK with
     * the same object.
     */
    private NativeAdBeanPro mNativeAdBeanPro;

    public Valretix_YSInterstitial() {
    }


    @Override
    public void preload(Activity activity, String appID, String blockID, String appSecret, String ourBlockId, InterstitialAdEventListener listener) {
        // The listener is stored before validation, but the early failure returns below only set
        // the status and never call it.
        mInterstitialAdEventListener = listener;

        // An empty appID or blockID sets FAILED and returns, so the caller learns of it only
        // through getStatusCode.
        if (TextUtils.isEmpty(appID)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "Preload failure, Valretix app key is empty, please check the server config.");
            return;
        } else if (TextUtils.isEmpty(blockID)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "Preload failure, Valretix block id is empty, please check the server config.");
            return;
        } else {
            mBlockId = blockID;
            if (!TextUtils.isEmpty(ourBlockId)) {
                mOurBlockId = ourBlockId;
            }
            // An empty secret only logs and returns here, with the status unchanged and no load or
            // download started.
            if (TextUtils.isEmpty(appSecret)){
                LogUtil.e(TAG, "Preload failure, Valretix app secret is empty, please check the server config.");
            } else {
                // getString throws when "time" or "htmlUrl" is missing or the text is not JSON;
                // the catch prints the trace and returns with the status unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(appSecret);
                    mTime = jsonObject.getString("time");
                    mHtmlUrl = jsonObject.getString("htmlUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (TextUtils.isEmpty(mHtmlUrl)) {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    LogUtil.e(TAG, "Preload failure, mHtmlUrl is empty, the server config may be error.");
                    return;
                } else {
                    LogUtil.i(TAG, "Valretix_YSInterstitial preload: " + appID + " " + blockID + " " + ourBlockId);
                    // Status turns LOADING only after the template URL is known, just before the
                    // SDK load and the template fetch begin.
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("03")
                            .setDspId(NAME)
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportInterstitial(builder);

                    // The SDK is created and given its listener once per instance, so a later
                    // preload reuses it and only calls loadAd again.
                    if (mAdxAdNativeSDK == null){
                        mAdxAdNativeSDK = new AdxAdNativeSDK();
                        mAdxAdNativeSDK.init(activity, appID, blockID, new InterstitialAdEventListener() {
                            @Override
                            public void onCacheReady(String adBlockId) {
                                LogUtil.d(TAG, "onCacheReady : " + adBlockId);
                                // ad is set before the cache is read, so the file path treats SDK
                                // data as present from here on.
                                ad = true;
                                // The entry is looked up by the stored block id with the fixed
                                // source key "Valretix", and only the first image URL is kept for
                                // the bean.
                                mNativeAdBeanPro = NativeCacheManager.getInstance().getNativeCache(mBlockId, "Valretix");
                                if (mNativeAdBean == null) mNativeAdBean = new NativeAdBean();
                                mNativeAdBean.platformName = NAME;
                                mNativeAdBean.desc = mNativeAdBeanPro.desc;
                                mNativeAdBean.iconUrl = mNativeAdBeanPro.iconUrl;
                                mNativeAdBean.imageUrl = mNativeAdBeanPro.imageUrl.get(0);
                                mNativeAdBean.title = mNativeAdBeanPro.title;
                                mScore = String.valueOf(mNativeAdBeanPro.score);
                                mAction = mNativeAdBeanPro.actionText;
                                // Ready only once both the ad data and the HTML template are available
                                if (html) {
                                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("04")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportInterstitial(builder);
                                    if (null != mInterstitialAdEventListener) {
                                        mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                    }
                                }
                            }

                            @Override
                            public void onAdClose(String adBlockId) {
                                LogUtil.d(TAG, "onAdClose");
                            }

                            @Override
                            public void onAdShow(String adBlockId, String name) {
                                LogUtil.d(TAG, "onAdShow");
                            }

                            @Override
                            public void onAdFailed(String adBlockId, ValretixAdsError error, String reason) {
                                LogUtil.d(TAG, "onAdFailed:" + reason);
                                // Only the status changes here; the caller's listener is not told
                                // of an SDK load failure.
                                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                            }

                            @Override
                            public void onAdClick(String adBlockId) {
                                LogUtil.d(TAG, "onAdClick");
                            }
                        });
                    }
                    mAdxAdNativeSDK.loadAd();
                    // The download target and mHtmlPath are built from the same URL through two
                    // different IdsUtil name helpers, both under AD_HTML_ROOT_PATH.
                    String htmlFileAllPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl);
                    File file = new File(htmlFileAllPath);
                    mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);
                    // A file already on disk skips the download: html is set and gunzip runs at
                    // once, and READY fires here only if the SDK callback has already set ad.
                    if (file.exists()) {
                        html = true;
                        IdsUtil.gunzip(mHtmlUrl);
                        if (ad) {
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                            ReportHelper.Builder builder2 = new ReportHelper.Builder()
                                    .setEventType("04")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportInterstitial(builder2);
                            if (null != mInterstitialAdEventListener) {
                                mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                            }
                        }
                    } else {
                        // No local copy, so a range download fetches the template, and its
                        // callbacks finish the handshake.
                        HttpHelper.getInstance().rangeDownload(mHtmlUrl, htmlFileAllPath, new DownloadListener() {
                            @Override
                            public void onDownloadStarted() {

                            }

                            @Override
                            public void onDownloadProcess(double progress, long speed) {

                            }

                            // A failed download leaves html false; the request is marked failed and
                            // the listener is told.
                            @Override
                            public void onDownloadFailed(String message) {
                                // The error text is passed on to the caller as
                                // THIRD_INFO_BEAN_ERROR with the platform name as a prefix.
                                LogUtil.e(TAG, NAME + "_Insert html download failure: " + message);
                                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                                if (mInterstitialAdEventListener != null) {
                                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " html download failure: " + message);
                                }
                            }

                            @Override
                            public void onDownloadCompleted() {
                                LogUtil.d(TAG, "onDownloadCompleted");
                                // Same steps as the existing-file branch: mark html, gunzip, and
                                // go READY only if ad data has already arrived.
                                html = true;
                                IdsUtil.gunzip(mHtmlUrl);
                                if (ad) {
                                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                                    ReportHelper.Builder builder3 = new ReportHelper.Builder()
                                            .setEventType("04")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION);
                                    ReportHelper.getInstance().reportInterstitial(builder3);
                                    if (null != mInterstitialAdEventListener) {
                                        mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void show(Activity activity, String blockID, String ourBlockId) {
        LogUtil.i(TAG, "Valretix_YSInterstitial show: " + ourBlockId);
        // A non-empty id given at show time replaces the one stored by preload, so events after
        // this carry the new id.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // mNativeAdBean is created only in onCacheReady, so this line needs the SDK data to have
        // arrived during preload.
        mNativeAdBean.ourBlockId = mOurBlockId;

        ReportHelper.Builder builder3 = new ReportHelper.Builder()
                .setEventType("14")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder3);

        // The bean carries everything the display layer needs: the caller's block id, the ad text
        // and images, the template path, and mTime, mScore and mAction.
        NativeCustomBean nativeCustomBean = new NativeCustomBean(mOurBlockId, mNativeAdBean,mHtmlPath, mTime, mScore, mAction);
        InterstitialNativeManager.getInstance().showAd(activity, nativeCustomBean, new InterstitialAdEventListener() {

            @Override
            public void onAdShow(String adBlockId, String platform) {
                LogUtil.d(TAG, "onAdShow");
                // A show reports exposure to the SDK, sets FINISHED and clears both flags, so the
                // next preload must gather ad data and template again.
                if (mAdxAdNativeSDK != null){
                    mAdxAdNativeSDK.onAdExposure(mNativeAdBeanPro);
                }
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                ad = false;
                html = false;
                if (null != mInterstitialAdEventListener) {
                    mInterstitialAdEventListener.onAdShow(adBlockId, platform);
                }
            }

            @Override
            public void onAdClick(String adBlockId) {
                LogUtil.d(TAG, "onAdClick");
                // The click goes to the SDK through the activity held by the display manager, and
                // is skipped when that activity is missing or finishing, but the caller is still
                // notified.
                Activity activity = InterstitialNativeManager.getInstance().getActivity();
                if (mAdxAdNativeSDK != null && activity != null && !activity.isFinishing()){
                    mAdxAdNativeSDK.onAdClick(activity, mNativeAdBeanPro);
                }
                if (null != mInterstitialAdEventListener) {
                    mInterstitialAdEventListener.onAdClick(adBlockId);
                }
            }

            @Override
            public void onAdClose(String adBlockId) {
                LogUtil.d(TAG, "onAdClose");
                // Close is reported to the SDK with the same cache entry used for exposure, then
                // passed to the caller.
                if (mAdxAdNativeSDK != null){
                    mAdxAdNativeSDK.onAdClose(mNativeAdBeanPro);
                }
                if (null != mInterstitialAdEventListener) {
                    mInterstitialAdEventListener.onAdClose(adBlockId);
                }
            }

            @Override
            public void onAdFailed(String adBlockId, ValretixAdsError error, String message) {
                // A display failure marks the status FAILED and passes the manager's error through
                // unchanged.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (null != mInterstitialAdEventListener) {
                    mInterstitialAdEventListener.onAdFailed(adBlockId, error, message);
                }
            }

            // Readiness is handled entirely in preload, so this relay ignores cache events from
            // the display manager.
            @Override
            public void onCacheReady(String adBlockId) {
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "Valretix_YSInterstitial getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

}
