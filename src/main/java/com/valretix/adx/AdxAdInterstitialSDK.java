package com.valretix.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.cache.CacheManager;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.InterstitialConfigManager;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.properties.ClientProperties;

import java.io.File;
import java.util.List;

/**
 * Process-wide singleton. loadAd fetches config, downloadAd caches the first ad's material, and
 * show opens AdxInterstitialActivity once the first image file exists.
 */
public class AdxAdInterstitialSDK {
    private static final String TAG = "ValretixAds_AdxAdInterstitialSDK";
    private static AdxAdInterstitialSDK sInstance;

    private Context mContext;
    private String mAppkey;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private InterstitialConfigManager mInterstitialConfigManager;
    private AdData.AdInfo mAdInfo;
    private boolean isInit; // 是否完成init

    private AdxAdInterstitialSDK() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized AdxAdInterstitialSDK getInstance() {
        if (sInstance == null) {
            sInstance = new AdxAdInterstitialSDK();
        }
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param context
     * @param appKey
     * @param listener
     */
    public void init(Context context, String appKey,
                     InterstitialAdEventListener listener) {

        LogUtil.i(TAG, "----------AdxAdInterstitialSDK init----------");
        // A null listener keeps the one registered earlier, so re-init with null does not
        // unregister.
        if (listener != null) {
            mInterstitialAdEventListener = listener;
        }

        // With a null context nothing is stored, isInit is unchanged, and the instance is not put
        // into sdkMap.
        if (context == null) {
            LogUtil.e(TAG, "context error!!!");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed("",
                        ValretixAdsError.INTERNAL_ERROR, "context error");
            }
        } else {
            // Keeps the application context so the singleton never holds an Activity.
            mContext = context.getApplicationContext();

            // An empty appKey is reported, but the instance is still registered and marked
            // initialized; mAppkey keeps its earlier value, possibly null, which syncConfig sends
            // as it is.
            if (TextUtils.isEmpty(appKey)) {
                LogUtil.e(TAG, "appkey error!!!");
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdFailed("",
                            ValretixAdsError.APPKEY_ERROR, "appkey error");
                }
            } else {
                mAppkey = appKey;
            }
            ClientProperties.sdkMap.put("dspinterstitial", this);
            if (!isInit) {
                isInit = true;
            }
        }
    }

    /**
     * 素材是否缓存完毕
     *
     * @return
     */
    public boolean getCacheReady() {

        LogUtil.i(TAG, "----------AdxAdInterstitialSDK getCacheReady----------");
        boolean isCacheOk = false;
        if (mAdInfo == null) {
            LogUtil.d(TAG, "mAdInfo is null");
            return false;
        }

        // Only the first image URL decides readiness. Later URLs are never checked.
        List<String> imgUrls = mAdInfo.getExtraInfo().getImgUrls();
        if (imgUrls != null && imgUrls.size() >= 1) {
            String imageUrl = imgUrls.get(0);// 取第一个元素
            if (!TextUtils.isEmpty(imageUrl)) {
                // Readiness is simply whether a file with this name exists under
                // AD_INTERSTITIAL_ROOT_PATH.
                String imageName = IdsUtil.getFileAllNameByUrl(imageUrl);
                isCacheOk = getImageFileIsExist(imageName);
            }
        } else {
            LogUtil.e(TAG, "imgUrls is error");
            return false;
        }
        return isCacheOk;
    }

    public void show(final Activity activity,
                     final String ourBlockId) {
        LogUtil.i(TAG,
                "----------AdxAdInterstitialSDK show----------");

        if (activity == null) {
            if (mInterstitialAdEventListener != null)
                mInterstitialAdEventListener.onAdFailed(ourBlockId,
                        ValretixAdsError.ACTIVITY_ERROR,
                        "AdxAdInterstitialSDK show activity error!!!");
            return;
        }

        // Network is required even when the image is already cached. mContext stays null if init
        // never received a context.
        if (!ContextUtil.isNetworkConnected(mContext)) {
            LogUtil.w(TAG,"getCacheReady network connection failed");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(ourBlockId,
                        ValretixAdsError.NETWORK_ERROR,
                        "AdxAdInterstitialSDK show network error!!!");
            }
            return;
        }

        if (!getCacheReady()) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(ourBlockId,
                        ValretixAdsError.INTERNAL_ERROR,
                        "AdxAdInterstitialSDK show getCacheReady false");
            }
            return;
        }
        // startActivity must run on the UI thread. Off the main thread it is posted, and the
        // mAdInfo check is skipped there; getCacheReady has already rejected a null mAdInfo.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mAdInfo == null) {
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdFailed(ourBlockId,
                            ValretixAdsError.ADINFO_ERROR,
                            "AdxAdInterstitialSDK show mAdInfo error!!!");
                }
                return;
            }
            // The block id travels as "extra_block_id" for the activity to read.
            activity.startActivity(new Intent(activity,
                    AdxInterstitialActivity.class).putExtra("extra_block_id",
                    ourBlockId));
        } else {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.startActivity(new Intent(activity,
                            AdxInterstitialActivity.class).putExtra(
                            "extra_block_id", ourBlockId));
                }
            });
        }
    }

    public void loadAd() {
        LogUtil.i(TAG, "loadAd");
        syncConfig();
    }

    /**
     * 拉取广告信息
     */
    private void syncConfig() {
        // Runs when the config request finishes. On success it reports event "02" and then starts
        // the download.
        AdConfigRequestListener adConfigRequestListener = new AdConfigRequestListener() {
            @Override
            public void onFinished(String ourBlockId) {
                AdData adData = getConfigProcessor().getAdData();
                // Only the first AdInfo is used; a null first entry reports ADINFO_ERROR.
                if (adData == null || adData.getAdInfos().get(0) == null) {
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener
                                .onAdFailed(
                                        ourBlockId,
                                        ValretixAdsError.ADINFO_ERROR,
                                        "Dsp Interstitial adData error!");
                    }
                } else {
                    ReportHelper.Builder builder = new ReportHelper.Builder();
                    // Ssp type 1 and ad type 2 match the values passed to syncConfig and
                    // getConfigProcessor.
                    builder.setSspType(1)
                            .setAdType(2)
                            .setBlockId(adData.getBlockId())
                            .setEventType("02").setBidId(adData.getBidId());
                    ReportHelper.getInstance().postReport(
                            AdxReportHelper.addExtraInfo(2,
                                    builder));
                    downloadAd(adData);
                }
            }
        };
        AdConfigAnalysis.getInstance().syncConfig(1,
                2, mAppkey, null, null, adConfigRequestListener);

    }

    /**
     * 下载广告
     */
    private void downloadAd(AdData adData) {
        // mAdInfo is replaced before the checks, so a later show uses this ad even when its
        // download is skipped.
        mAdInfo = adData.getAdInfos().get(0);
        if (mAdInfo == null) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener
                        .onAdFailed(adData.getBlockId(),
                                ValretixAdsError.ADINFO_ERROR,
                                "AdInfo is null" );
            }
        } else if (((mAdInfo.getBasicInfo().getJumpType() == 0) || (7 == mAdInfo
                .getBasicInfo().getJumpType()))
                && TextUtils.isEmpty(mAdInfo.getBasicInfo().getDeepLink())
                && (TextUtils.isEmpty(mAdInfo.getBasicInfo()
                .getPackageName()) || ContextUtil
                .isApplicationInstalled(ClientProperties
                                .getApplicationContext(),
                        mAdInfo.getBasicInfo().getPackageName()))) {

            // This branch also covers an empty package name, not only an installed one. The
            // caller gets onAdFailed here.
            LogUtil.d(TAG, mAdInfo.getBasicInfo().getPackageName()
                    + " is installeds");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(adData.getBlockId(), ValretixAdsError.AD_INSTALLED, "app installed or no package name");
            }
        } else {
            CacheManager.getInstance().startDownload(mContext, mAdInfo,
                    new DownloadListener() {

                        @Override
                        public void onDownloadStarted() {
                        }

                        @Override
                        public void onDownloadProcess(double pPercent,
                                long pLength) {
                        }

                        // mAdInfo is read when the callback fires, so if a newer downloadAd has
                        // replaced it, the newer ad's block id is reported.
                        @Override
                        public void onDownloadCompleted() {
                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener
                                        .onCacheReady(mAdInfo.getpBlockId());
                            }
                        }

                        @Override
                        public void onDownloadFailed(String reason) {
                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdFailed(
                                        mAdInfo.getpBlockId(),
                                        ValretixAdsError.IMAGE_DOWNLOAD_FAILED,
                                        "onDownloadFailed:" + reason);
                            }
                        }
                    });
        }

    }

    public AdData.AdInfo getAdInfoCache() {
        if (mAdInfo != null) {
            return mAdInfo;
        }
        return null;
    }

    /**
     * When connectivity returns, the held config is reused if the config processor and the cached
     * interstitial info both exist; otherwise the config is fetched again.
     */
    public void onMessageReceived(String intentAction) {
        if (intentAction != null) {
            if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.isConnected(mContext)) { // 判断是否处于连接状态
                    if (getConfigProcessor() != null && CacheManager.getInstance().getInterstitialAdInfoCache() != null) {// 已有配置和缓存时直接下载
                        LogUtil.i(TAG, "Have network, have config, downloadAd");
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

    /**
     * 图片是否存在
     *
     * @return
     */
    public static boolean getImageFileIsExist(String imageName) {
        boolean isOk = false;
        // An empty name counts as missing.
        if (TextUtils.isEmpty(imageName)) {
            isOk = false;
        } else {
            File file = new File(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH
                    + imageName);
            isOk = file.exists();
        }
        return isOk;
    }

    public InterstitialConfigManager getConfigProcessor() {
        // Fetched once and cached. A null result is requested again on the next call.
        if (mInterstitialConfigManager == null) {
            mInterstitialConfigManager = (InterstitialConfigManager) AdConfigAnalysis
                    .getInstance().getConfigProcessor(
                            2, null);
        }
        return mInterstitialConfigManager;
    }

    protected void onAdPresent(AdData.AdInfo adInfo, String blockId) {
        // Reports event "05", forwards every show URL to the DSP, then tells the listener with a
        // fixed network name.
        AdxReportHelper.report(adInfo, blockId, "05");
        if (adInfo.getEventTraking().getReportDataShowUrls() != null &&
                !adInfo.getEventTraking().getReportDataShowUrls().isEmpty()) {
            for (String url : adInfo.getEventTraking().getReportDataShowUrls()) {
                ReportHelper.getInstance().reportToDsp(url);
            }
        }

        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(blockId, "Valretix");
        }
    }

    protected void onAdClicked(AdData.AdInfo adInfo, String blockId) {
        // Event "06" for a click, followed by every click URL.
        AdxReportHelper.report(adInfo, blockId, "06");
        if (adInfo.getEventTraking().getReportDataClickUrls() != null &&
                !adInfo.getEventTraking().getReportDataClickUrls().isEmpty()) {
            for (String url : adInfo.getEventTraking().getReportDataClickUrls()) {
                ReportHelper.getInstance().reportToDsp(url);
            }
        }
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClick(blockId);
        }
    }

    protected void onAdDismissed(AdData.AdInfo adInfo, String blockId) {
        // Event "07" for a close. No DSP URLs are sent here.
        AdxReportHelper.report(adInfo, blockId, "07");
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClose(blockId);
        }
    }

    protected void onAdFailure(String blockId, ValretixAdsError error, String msg) {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdFailed(blockId, error, msg);
        }
    }
}
