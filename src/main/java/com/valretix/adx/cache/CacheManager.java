package com.valretix.adx.cache;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads the creatives of a DSP ad into the folder of its ad type, under the url's file name,
 * and remembers the last ad of each type whose files are all on disk.
 */
public class CacheManager {

    private static final String TAG = "ValretixAds_CacheManager";
    private static CacheManager sInstance;

    private volatile AdData.AdInfo mVideoAdInfo;
    private volatile AdData.AdInfo mInterstitialAdInfo;
    private final Map<String, AdData.AdInfo> mNativeAdInfos = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    public AdData.AdInfo getVideoAdInfoCache() {
        return mVideoAdInfo;
    }

    public AdData.AdInfo getInterstitialAdInfoCache() {
        return mInterstitialAdInfo;
    }

    public Map<String, AdData.AdInfo> getNativeAdInfoCache() {
        return mNativeAdInfos;
    }

    /**
     * Video: the video, and the end page when it is a zip. Interstitial: the first image, and the
     * border when it is an image. Native: the icon and the images. The listener hears completed
     * once all are on disk, or failed at the first failure.
     */
    public void startDownload(Context context, final AdData.AdInfo adInfo, final DownloadListener listener) {
        final List<String[]> files = new ArrayList<>();
        switch (adInfo.getpAdType()) {
            case 1:
                add(files, adInfo.getExtraInfo().getVideoUrl(), ValretixAdsConfig.AD_VIDEO_ROOT_PATH);
                String html = adInfo.getExtraInfo().getHtmlUrl();
                if (html != null && html.endsWith(".zip")) {
                    add(files, html, ValretixAdsConfig.AD_HTML_ROOT_PATH);
                }
                break;
            case 2:
                List<String> imgs = adInfo.getExtraInfo().getImgUrls();
                add(files, imgs == null || imgs.isEmpty() ? null : imgs.get(0), ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH);
                String border = adInfo.getExtraInfo().getBorder();
                if (border != null && border.startsWith("http")) {
                    add(files, border, ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH);
                }
                break;
            case 5:
                add(files, adInfo.getBasicInfo().getIconUrl(), ValretixAdsConfig.AD_NATIVE_ROOT_PATH);
                if (adInfo.getExtraInfo().getImgUrls() != null) {
                    for (String url : adInfo.getExtraInfo().getImgUrls()) {
                        add(files, url, ValretixAdsConfig.AD_NATIVE_ROOT_PATH);
                    }
                }
                break;
            default:
                break;
        }
        if (files.isEmpty()) {
            listener.onDownloadFailed("no creative to download for adType " + adInfo.getpAdType());
            return;
        }
        AdxReportHelper.report(adInfo, adInfo.getpBlockId(), "03");
        listener.onDownloadStarted();
        final AtomicInteger left = new AtomicInteger(files.size());
        final boolean[] failed = {false};
        for (String[] file : files) {
            LogUtil.d(TAG, "download " + file[0] + " -> " + file[1]);
            CacheDownloadManager.getInstance().download(file[0], file[1], new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadProcess(double percent, long size) {
                    listener.onDownloadProcess(percent, size);
                }

                @Override
                public void onDownloadCompleted() {
                    if (left.decrementAndGet() == 0 && !failed[0]) {
                        cached(adInfo);
                        listener.onDownloadCompleted();
                    }
                }

                @Override
                public void onDownloadFailed(String msg) {
                    synchronized (failed) {
                        if (failed[0]) {
                            return;
                        }
                        failed[0] = true;
                    }
                    listener.onDownloadFailed(msg);
                }
            });
        }
    }

    private void cached(AdData.AdInfo adInfo) {
        switch (adInfo.getpAdType()) {
            case 1:
                mVideoAdInfo = adInfo;
                AdxReportHelper.report(adInfo, adInfo.getpBlockId(), "04");
                break;
            case 2:
                mInterstitialAdInfo = adInfo;
                AdxReportHelper.report(adInfo, adInfo.getpBlockId(), "04");
                break;
            case 5:
                if (adInfo.getpBlockId() != null) {
                    mNativeAdInfos.put(adInfo.getpBlockId(), adInfo);
                }
                break;
            default:
                break;
        }
    }

    private static void add(List<String[]> files, String url, String dir) {
        if (!TextUtils.isEmpty(url)) {
            files.add(new String[]{url, dir + IdsUtil.getFileAllNameByUrl(url)});
        } else {
            files.add(new String[]{null, dir});
        }
    }
}
