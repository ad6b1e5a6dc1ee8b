/*
 * Drives one video ad through configuration, download, a readiness check and display, and forwards
 * each outcome to a single registered AdxAdListener. A caller runs init to store the activity,
 * application context, key and listener, then loadAd, which asks AdConfigAnalysis for
 * configuration. The config callback reports a config event and passes the data to downloadAd,
 * which keeps the first AdInfo in mAdInfo and starts a CacheManager download. show checks the
 * network and getCacheReady, which looks for the downloaded files on disk, then starts
 * AdxVideoActivity with the block id. onMessageReceived restarts the config request or the
 * download when connectivity returns.
 */
package com.valretix.adx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adx.cache.CacheManager;
import com.valretix.adx.listener.AdxAdListener;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.VideoConfigManager;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.properties.ClientProperties;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * All state lives in the one shared instance: init and downloadAd write the fields, and show,
 * getCacheReady and the forwarding methods read them.
 */
public class AdxAdVideoSDK {

    private static final String TAG = "ValretixAds_AdxAdVideoAdSDK";
    private static AdxAdVideoSDK sInstance;
    private boolean isInit;
    private String mAppkey;
    private VideoConfigManager mVideoConfigManager;
    /**
     * Weak, so the SDK does not keep the activity alive; it is set only when init receives a
     * non-null activity.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Stays null until init gets an activity, and while it is null getCacheReady returns false.
     */
    private Context mAppContext;
    private AdxAdListener mAdxAdListener;
    /**
     * First ad of the latest config, set by downloadAd; getCacheReady builds its file paths from
     * it.
     */
    private AdData.AdInfo mAdInfo;

    /**
     * 构造函数
     */
    private AdxAdVideoSDK() {
    }

    /**
     * Dsp视频广告SDK获取方法
     *
     * @return AdxAdVideoSDK
     */
    public static synchronized AdxAdVideoSDK getInstance() {
        // Created on the first call; every later call returns the same object.
        if (sInstance == null) {
            synchronized (AdxAdVideoSDK.class) {
                if (sInstance == null) {
                    sInstance = new AdxAdVideoSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param activity 上下文
     * @param appkey   appkey
     * @param listener 需要实现AdxAdListener接口
     */
    @SuppressLint("LongLogTag")
    public void init(Activity activity, String appkey, AdxAdListener listener) {
        LogUtil.i(TAG, "----------AdxAdVideoSDK init----------");
        // A null listener keeps the one from an earlier init, so passing null does not unregister
        // it.
        if (listener != null) {
            mAdxAdListener = listener;
        }
        if (activity == null) {
            LogUtil.e(TAG, "activity error!!!");
            // With no activity, the failure goes to the activity from an earlier init, if one is
            // still reachable, and nothing else is stored.
            onAdFailed(mActivity != null ? mActivity.get() : null, "", ValretixAdsError.ACTIVITY_ERROR);
        } else {
            mActivity = new WeakReference<>(activity);
            mAppContext = activity.getApplicationContext();

            if (TextUtils.isEmpty(appkey)) {
                LogUtil.e(TAG, "appkey error!!!");
                // An empty key is reported, but the activity and context are still stored and
                // mAppkey keeps its earlier value, which is null on the first call.
                onAdFailed(mActivity.get(), "", ValretixAdsError.APPKEY_ERROR);
            } else {
                mAppkey = appkey;
            }

            //sdkMap
            ClientProperties.sdkMap.put("dspvideo", this);

            if (!isInit) {
                isInit = true;
            }
        }
    }

    @SuppressLint("LongLogTag")
    public void show(final Activity activity, final String blockId) {
        // The logged time covers the checks and the posting of the runnable; when show runs off
        // the UI thread, the activity start happens later and is not counted.
        long showStartTime = System.currentTimeMillis();
        LogUtil.i(TAG, "----------AdxAdVideoSDK show----------");
        // No network is reported as a play failure, not as an ad failure.
        if (!ContextUtil.isNetworkConnected(mAppContext)) {
            LogUtil.w(TAG, "getCacheReady network connection failed");
            onPlayFailed(activity, blockId);
        } else {
            if (getCacheReady(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reads the ad from CacheManager's cache, not from mAdInfo,
                        // so show can report SHOW_ERROR even when the files are on disk.
                        AdData.AdInfo adInfo = CacheManager.getInstance().getVideoAdInfoCache();
                        if (adInfo == null) {
                            onAdFailed(activity, blockId, ValretixAdsError.SHOW_ERROR);
                        } else {
                            // The screen is started from the activity passed in to show.
                            if (activity != null) {
                                // The video screen gets its block id from the "extra_block_id"
                                // extra.
                                activity
                                        .startActivity(new Intent(mAppContext, AdxVideoActivity.class)
                                                .putExtra("extra_block_id", blockId));
                            }
                        }
                    }
                });
            } else {
                onPlayFailed(activity, blockId);
            }

            long showEndTime = System.currentTimeMillis();
            LogUtil.d(TAG, "show time 1-->" + (showEndTime - showStartTime));

        }
    }

    /**
     * @return 视频广告 是否预加载 —— 播放前准备(资源下载)是否完成。
     */
    @SuppressLint("LongLogTag")
    public boolean getCacheReady(Activity activity) {
        LogUtil.i(TAG, "----------AdxAdVideoSDK getCacheReady----------");
        // Starts false and becomes true only when every check passes; no network, no ad info, an
        // empty URL or an exception all leave it false.
        boolean prepared = false;
        if (mAppContext != null) {
            if (!ContextUtil.isNetworkConnected(mAppContext)) {
                LogUtil.w(TAG, "getCacheReady network connection failed");
            } else {
                //get adinfo
                // 判断广告信息是否为空
                if (mAdInfo == null) {
                    LogUtil.d(TAG, "adconfig is null");
                } else if (!TextUtils.isEmpty(mAdInfo.getExtraInfo().getVideoUrl()) && !TextUtils.isEmpty(mAdInfo.getExtraInfo().getHtmlUrl())) {
                    try {
                        //get video file
                        String videoName = mAdInfo.getExtraInfo().getVideoUrl().substring(mAdInfo.getExtraInfo().getVideoUrl().lastIndexOf("/") + 1);
                        File videoFile = new File(ValretixAdsConfig.AD_VIDEO_ROOT_PATH + videoName);
                        //get html5 root
                        if (!TextUtils.isEmpty(mAdInfo.getExtraInfo().getHtmlUrl())) {
                            // A zip HTML URL also needs the archive, named the same way, under
                            // AD_HTML_ROOT_PATH; any other HTML URL needs only the video file.
                            if (mAdInfo.getExtraInfo().getHtmlUrl().endsWith(".zip")) {
                                String urlName = mAdInfo.getExtraInfo().getHtmlUrl().substring(mAdInfo.getExtraInfo().getHtmlUrl().lastIndexOf("/") + 1);
                                File file = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + urlName);
                                if (videoFile.exists() && file.exists()) {
                                    prepared = true;
                                }
                            } else {
                                if (videoFile.exists()) {
                                    prepared = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while the paths are built or checked leaves prepared
                        // false.
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.e(TAG, "videoUrl or htmlUrl is null");
                }
            }
        }
        return prepared;
    }

    /**
     * 加载广告的方法，必须要先调用 init 方法后才能调用
     */
    public void loadAd() {
        //1.syncConfig
        syncConfig();
    }

    /**
     * The listener's onFinished runs with the block id once AdConfigAnalysis has the config for
     * these arguments.
     */
    private void syncConfig() {
        //1.1 request config
        AdConfigRequestListener adConfigRequestListener = new AdConfigRequestListener() {
            @Override
            public void onFinished(final String blockId) {
                // Reads the ad data through getConfigProcessor, which fetches the processor on
                // first use and keeps it.
                AdData adData = getConfigProcessor().getAdData();
                // Only the first ad entry matters; if the data or that entry is null, the listener
                // gets CONFIG_DATA_ERROR with the callback's block id.
                if (adData != null && adData.getAdInfos().get(0) != null) {
                    //1.2 config report
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setSspType(1)
                            .setAdType(1)
                            .setBlockId(blockId)
                            .setEventType("02")
                            .setBidId(adData.getBidId());
                    ReportHelper.getInstance().postReport(AdxReportHelper.addExtraInfo(1, builder));

                    //1.3 download
                    downloadAd(adData);
                } else {
                    if (mAdxAdListener != null) {
                        mAdxAdListener.onAdFailed(mActivity.get(), blockId, ValretixAdsError.CONFIG_DATA_ERROR);
                    }
                }
            }
        };
        AdConfigAnalysis.getInstance().syncConfig(1, 1, mAppkey, null, null, adConfigRequestListener);
    }

    /**
     * Fetched once from AdConfigAnalysis, cast to VideoConfigManager, and reused afterwards.
     */
    public VideoConfigManager getConfigProcessor() {
        if (mVideoConfigManager == null) {
            mVideoConfigManager = (VideoConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(1, null);
        }
        return mVideoConfigManager;
    }

    private void downloadAd(AdData adData) {
        // Replaces any earlier ad, so later readiness checks look for the newest ad's files.
        mAdInfo = adData.getAdInfos().get(0);
        if (mAdInfo == null) {
            onAdFailed(mActivity.get(),"", ValretixAdsError.ADINFO_ERROR);
        } else if ((mAdInfo.getBasicInfo().getJumpType() != 0 && 7 != mAdInfo.getBasicInfo().getJumpType()) ||
                !TextUtils.isEmpty(mAdInfo.getBasicInfo().getDeepLink()) ||
                (!TextUtils.isEmpty(mAdInfo.getBasicInfo().getPackageName()) &&
                        !ContextUtil.isApplicationInstalled(ClientProperties.getApplicationContext(), mAdInfo.getBasicInfo().getPackageName()))) {
            // The download runs when the jump type is neither 0 nor 7, when a deep link is set, or
            // when a package name is given that is not installed; for example, jump type 7 with no
            // deep link and an installed package skips the download.
            CacheManager.getInstance().startDownload(mAppContext, mAdInfo, new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadProcess(double percent, long downloadedSize) {
                }

                @Override
                public void onDownloadCompleted() {
                    // Every download callback reports an empty block id, since downloadAd has
                    // none.
                    onAdLoaded(mActivity.get(), "");
                }

                @Override
                public void onDownloadFailed(String msg) {
                    LogUtil.d(TAG, "onDownloadFailed-->" + msg);
                    // Any download failure is reported as IMAGE_DOWNLOAD_FAILED, whatever the file
                    // was.
                    onAdFailed(mActivity.get(),"", ValretixAdsError.IMAGE_DOWNLOAD_FAILED);
                }
            });
        } else {
            LogUtil.d(TAG, mAdInfo.getBasicInfo().getPackageName() + " is installeds");
            // Also reached when jump type is 0 or 7 with no deep link and an empty package name,
            // although the log line names the package as installed.
            onAdFailed(mActivity.get(),"", ValretixAdsError.AD_INSTALLED);
        }
    }

    /**
     * Only the connectivity action is acted on; other types are ignored without a log.
     */
    public void onMessageReceived(String type) {
        if (type != null) {
            if (type.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.isConnected(mAppContext)) {
                    // With no processor or no cached ad, the whole config request runs again;
                    // otherwise the current config's ad is downloaded again.
                    if (getConfigProcessor() == null || CacheManager.getInstance().getVideoAdInfoCache() == null) {
                        LogUtil.i(TAG, "Have network, syncConfig");
                        syncConfig();
                    } else {
                        LogUtil.i(TAG, "Have network, have config, downloadVideoAd");
                        AdData adData = getConfigProcessor().getAdData();
                        if (adData != null) {
                            downloadAd(adData);
                        }
                    }
                }
            }
        } else {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }
    }

    /**
     * Each forwarding method does nothing while no listener is registered.
     */
    protected void onAdFailed(Activity activity, String blockId, ValretixAdsError valretixAdsError) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdFailed(activity,blockId, valretixAdsError);
        }
    }

    protected void onAdShow(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdShow(activity,blockId);
        }
    }

    /**
     * Package-private, unlike the other forwarding methods, so only code in com.valretix.adx can
     * report a reward.
     */
    void onAdReward(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdReward(activity,blockId);
        }
    }

    protected void onAdClick(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdClick(activity,blockId);
        }
    }

    protected void onAdClose(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdClose(activity,blockId);
        }
    }

    protected void onPlayFailed(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onPlayFailed(activity, blockId);
        }
    }

    /**
     * Reached only from the download-completed callback in downloadAd.
     */
    private void onAdLoaded(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdLoaded(activity,blockId);
        }
    }

    public void onDestory() {

    }
}
