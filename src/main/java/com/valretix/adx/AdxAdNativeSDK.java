/*
 * Loads one native ad for a block and relays its lifecycle events. init stores the listener, block
 * id, activity and app key; loadAd requests the block's config from AdConfigAnalysis, and on
 * success the first ad info is downloaded through CacheManager. When the download completes,
 * downloadReady builds a NativeAdBeanPro with local file paths and a hashed id, keeps the ad info
 * in mAdInfoMap under that id and hands the bean to NativeCacheManager. Later exposure, click and
 * close calls look the ad info up by the bean's adId to fire DSP tracking URLs and platform
 * reports. init must run first, because every later step reads the block id, app key and context
 * it stores.
 */
package com.valretix.adx;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.JumpHelper;
import com.valretix.adutil.JumpListener;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.cache.CacheManager;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.common.utils.StringUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.NativeConfigManager;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.properties.ClientProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原生
 *
 */
public class AdxAdNativeSDK {
    private static final String TAG = "ValretixAds_AdxAdNativeSDK";
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private String mAppkey;
    private String mBlockId = "";
    private AdData.AdInfo mAdInfo;
    /**
     * Maps a bean's adId to the ad info it was built from. Entries are added in downloadReady and
     * removed only in onAdClose.
     */
    private Map<String, AdData.AdInfo> mAdInfoMap = Collections.synchronizedMap(new HashMap<String, AdData.AdInfo>());
    private Activity mActivity;
    private Context mContext;
    /**
     * Ad ids already handled by the one-argument onAdClick, so each ad fires its click reports and
     * jump once through that method. The activity overload keeps its own list, so one ad can be
     * handled once by each overload.
     */
    private List<String> mClickList = new ArrayList<>();
    private List<String> mVideoClickList = new ArrayList<>();
    private NativeConfigManager mNativeConfigManager;


    /**
     * Registers this instance under "dspnative" plus the block id before any check runs, then
     * validates block id, activity and app key in that order. Each failed check reports onAdFailed
     * and returns, leaving the later fields unset.
     */
    public void init(Activity activity, String appkey,
                     String blockId, InterstitialAdEventListener interstitialAdEventListener) {
        LogUtil.i(TAG, "AdxAdNativeSDK init");
        if (!ClientProperties.nativeName.contains("dspnative" + blockId)) {
            ClientProperties.nativeName.add("dspnative" + blockId);
            ClientProperties.sdkMap.put("dspnative" + blockId, this);
        }
        // A null listener keeps whatever listener an earlier init call stored.
        if (interstitialAdEventListener != null) {
            mInterstitialAdEventListener = interstitialAdEventListener;
        }
        if (TextUtils.isEmpty(blockId)) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mBlockId, ValretixAdsError.BLOCKID_ERROR, "blockId is empty");
            }
            return;
        }
        // The block id is stored before the activity and app key checks so their error callbacks
        // carry it; the empty-block-id error instead reports the previous value, "" on a fresh
        // instance.
        this.mBlockId = blockId;
        if (activity == null) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mBlockId, ValretixAdsError.ACTIVITY_ERROR, "activity is null");
            }
            return;
        }
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        if (TextUtils.isEmpty(appkey)) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mBlockId, ValretixAdsError.APPKEY_ERROR, "appkey is empty");
            }
            return;
        }
        mAppkey = appkey;


    }

    public void loadAd() {
        syncConfig();
    }


    /**
     * Asks AdConfigAnalysis for the config of this block (ssp type 1, ad type 5). When the request
     * finishes, the AdData is read back from the cached config processor, not passed to the
     * callback.
     */
    private void syncConfig() {
        AdConfigRequestListener adConfigRequestListener = new AdConfigRequestListener() {
            @Override
            public void onFinished(String ourBlockId) {
                AdData adData = getConfigProcessor().getAdData();
                if (adData != null && adData.getAdInfos().get(0) != null) {
                    // Event "02" is posted with the response's bid id before the creative download
                    // starts; the ssp type 1 and ad type 5 match the config request.
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setSspType(1).setAdType(5)
                            .setBlockId(ourBlockId)
                            .setEventType("02");
                    builder.setBidId(adData.getBidId());
                    ReportHelper.getInstance().postReport(AdxReportHelper.addExtraInfo(5, builder));
                    downloadAd(adData);
                } else {
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mBlockId, ValretixAdsError.ADINFO_ERROR, "Native adData error!");
                    }
                }
            }
        };
        AdConfigAnalysis.getInstance().syncConfig(1, 5, mAppkey, mBlockId, null, adConfigRequestListener);
    }


    /**
     * Only the first ad info of the response is used; it is stored in mAdInfo, which downloadReady
     * later reads.
     */
    private void downloadAd(AdData adData) {
        mAdInfo = adData.getAdInfos().get(0);
        if (mAdInfo == null) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mBlockId, ValretixAdsError.ADINFO_ERROR, "mAdInfo is null");
            }
            return;
        }
        // Tags the ad info with this block id before it is cached and downloaded.
        mAdInfo.setpBlockId(mBlockId);

        // Since && binds tighter than ||, the download runs when the jump type is neither 0 nor 7,
        // or a deep link is set, or a package name is set and that app is not installed. Example:
        // jump type 7, no deep link, package not installed → download; jump type 0, no deep link,
        // package installed → the else branch.
        if (mAdInfo.getBasicInfo().getJumpType() != 0 && 7 != mAdInfo.getBasicInfo().getJumpType()
                || !TextUtils.isEmpty(mAdInfo.getBasicInfo().getDeepLink())
                || !TextUtils.isEmpty(mAdInfo.getBasicInfo().getPackageName())
                && !ContextUtil.isApplicationInstalled(ClientProperties.getApplicationContext(), mAdInfo.getBasicInfo().getPackageName())) {

            // On completion downloadReady runs before onCacheReady, so the bean is already in
            // NativeCacheManager when the host is told the cache is ready.
            CacheManager.getInstance().startDownload(mContext, mAdInfo, new DownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadProcess(double pPercent, long pLength) {

                }

                @Override
                public void onDownloadCompleted() {
                    //缓存成功
                    downloadReady();
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onCacheReady(mBlockId);
                    }
                }

                @Override
                public void onDownloadFailed(String reason) {
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mBlockId, ValretixAdsError.IMAGE_DOWNLOAD_FAILED, reason);
                    }
                }
            });
        } else {
            // This branch is also reached for jump type 0 or 7 with no deep link and no package
            // name. The caller gets onAdFailed here.
            LogUtil.d(TAG, mAdInfo.getBasicInfo().getPackageName() + " is installeds");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mBlockId, ValretixAdsError.AD_INSTALLED, "app installed or no package name");
            }
        }

    }


    /**
     * Reports "04", then turns mAdInfo into the bean the host renders, pointing its icon and
     * images at the local paths the download wrote to.
     */
    private void downloadReady() {
        LogUtil.i(TAG, "AdxNativeAd downloadReady");
        //04素材缓存成功
        AdxReportHelper.report(mAdInfo, mBlockId, "04");
        NativeAdBeanPro nativeAdBeanPro = new NativeAdBeanPro();
        nativeAdBeanPro.platformName = "Valretix";
        nativeAdBeanPro.ourBlockId = mBlockId;
        nativeAdBeanPro.title = mAdInfo.getBasicInfo().getAdDesc();
        nativeAdBeanPro.desc = mAdInfo.getExtraInfo().getOriginalityDesc();
        nativeAdBeanPro.clickUrl = "";
        nativeAdBeanPro.score = mAdInfo.getExtraInfo().getScore();
        nativeAdBeanPro.actionText = mAdInfo.getExtraInfo().getActionText();
        nativeAdBeanPro.iconUrl = urlToPath(mAdInfo.getBasicInfo().getIconUrl());
        // The id hashes the platform name, block id, title, description, icon path, the current
        // time and each image path, so reloading the same creative yields a new adId.
        StringBuilder md5 = new StringBuilder();
        md5.append(nativeAdBeanPro.platformName);
        md5.append(nativeAdBeanPro.ourBlockId);
        md5.append(nativeAdBeanPro.title);
        md5.append(nativeAdBeanPro.desc);
        md5.append(nativeAdBeanPro.iconUrl);
        md5.append(System.currentTimeMillis());

        List<String> imageUrls = mAdInfo.getExtraInfo().getImgUrls();
        List<String> temp = new ArrayList<>();
        // Each image URL is converted once for the bean's list and again for the hash input; both
        // get the same path.
        for (String imageUrl : imageUrls) {
            temp.add(urlToPath(imageUrl));
            md5.append(urlToPath(imageUrl));
        }
        nativeAdBeanPro.imageUrl = temp;
        nativeAdBeanPro.adId = StringUtil.md5(md5.toString());

        // The ad info is mapped before the bean is published, so a host reacting to the bean can
        // already resolve its adId.
        mAdInfoMap.put(nativeAdBeanPro.adId, mAdInfo);
        NativeCacheManager.getInstance().putNativeBeanPro(nativeAdBeanPro.ourBlockId,
                nativeAdBeanPro);
    }

    /**
     * Not deduplicated: every call with a known adId fires all show URLs and the "14" and "05"
     * reports again. onAdShow is sent even when the bean is null or its adId is unknown.
     */
    public void onAdExposure(NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdExposure");
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId)) {
            AdData.AdInfo adInfo = mAdInfoMap.get(nativeAdBeanPro.adId);
            //dsp曝光
            List<String> list = adInfo.getEventTraking().getReportDataShowUrls();
            if (list != null && !list.isEmpty()) {
                for (String url : list) {
                    ReportHelper.getInstance().reportToDsp(url);
                }
            }
            //14 素材展示, 媒体上报平台;
            AdxReportHelper.report(adInfo, mBlockId, "14");
            //05 广告展示(DSP曝光)
            AdxReportHelper.report(adInfo, mBlockId, "05");

        }


        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(mBlockId, "Valretix");
        }
    }

    /**
     * Fires DSP click URLs, reports "06", opens the ad's target with the activity given to init,
     * then notifies the listener. A null bean, an unknown adId or a repeat click does nothing.
     */
    public void onAdClick(NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdClick");
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId)) {
            if (!mClickList.contains(nativeAdBeanPro.adId)) {
                mClickList.add(nativeAdBeanPro.adId);
                AdData.AdInfo adInfo = mAdInfoMap.get(nativeAdBeanPro.adId);
                //dsp点击
                List<String> list = adInfo.getEventTraking().getReportDataClickUrls();
                if (list != null && !list.isEmpty()) {
                    for (String url : list) {
                        ReportHelper.getInstance().reportToDsp(url);
                    }
                }
                //06 广告点击(DSP点击)
                AdxReportHelper.report(adInfo, mBlockId, "06");
                JumpHelper.getInstance().jump(mActivity, adInfo, mBlockId, new JumpListener() {
                    @Override
                    public void onBrowserClose() {

                    }
                });
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClick(mBlockId);
                }
            }
        }
    }

    /**
     * Same steps as the other overload, but jumps with the supplied activity and deduplicates
     * through mVideoClickList.
     */
    public void onAdClick(Activity activity, NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdClick");

        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId)) {
            if (!mVideoClickList.contains(nativeAdBeanPro.adId)) {
                mVideoClickList.add(nativeAdBeanPro.adId);
                AdData.AdInfo adInfo = mAdInfoMap.get(nativeAdBeanPro.adId);
                //dsp点击
                List<String> list = adInfo.getEventTraking().getReportDataClickUrls();
                if (list != null && !list.isEmpty()) {
                    for (String url : list) {
                        ReportHelper.getInstance().reportToDsp(url);
                    }
                }
                //06 广告点击(DSP点击)
                AdxReportHelper.report(adInfo, mBlockId, "06");
                JumpHelper.getInstance().jump(activity, adInfo, mBlockId, new JumpListener() {
                    @Override
                    public void onBrowserClose() {

                    }
                });
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClick(mBlockId);
                }
            }
        }
    }

    /**
     * Reports "07" and drops the ad info, so later exposure or click calls for this adId fire no
     * reports. The click lists keep the id.
     */
    public void onAdClose(NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdClose");
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId)) {
            AdData.AdInfo adInfo = mAdInfoMap.get(nativeAdBeanPro.adId);
            //07 广告关闭
            AdxReportHelper.report(adInfo, mBlockId, "07");
            mAdInfoMap.remove(nativeAdBeanPro.adId);
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClose(mBlockId);
            }
        }
    }

    /**
     * Returns null for an unknown adId or one already closed.
     */
    public AdData.AdInfo getAdInfo(String adId) {
        AdData.AdInfo adInfo = mAdInfoMap.get(adId);
        return adInfo;
    }


    /**
     * Fetched on first use and kept once non-null; a null result is fetched again on the next
     * call.
     */
    private NativeConfigManager getConfigProcessor() {
        if (mNativeConfigManager == null) {
            mNativeConfigManager = (NativeConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(5, mBlockId);
        }
        return mNativeConfigManager;
    }

    /**
     * 转换下载的url为sd卡target地址
     *
     * @param url 资源url
     */
    private String urlToPath(String url) {
        // Joins the native ad root path with the file name IdsUtil derives from the URL, the same
        // name used when the download cached the file.
        return ValretixAdsConfig.AD_NATIVE_ROOT_PATH + IdsUtil.getFileAllNameByUrl(url);
    }

    /**
     * 注册网络监听接收到消息
     */
    public void onMessageReceived(String action) {
        // Only connectivity broadcasts received while a network is connected do anything; other
        // actions are ignored and a null action is logged.
        if (action != null) {
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //连接到网络
                if (NetworkUtil.isConnected(mContext)) {
                    // With a config processor and a cached native ad info for this block, the
                    // stored AdData is downloaded again without a new config request; otherwise
                    // the config is requested anew.
                    if (getConfigProcessor() != null && CacheManager.getInstance().getNativeAdInfoCache() != null
                            && CacheManager.getInstance().getNativeAdInfoCache().get(mBlockId) != null) {
                        LogUtil.i(TAG, "Have network, have config, downloadNativeAd");
                        AdData adData = getConfigProcessor().getAdData();
                        if (adData != null) {
                            downloadAd(adData);
                        }
                    } else {
                        LogUtil.i(TAG, "Have network, syncConfig");
                        syncConfig();
                    }
                }
            }
        } else {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }
    }
}
