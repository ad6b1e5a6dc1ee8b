package com.valretix.strategy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.SplashAdView;
import com.valretix.adx.cache.CacheDownloadManager;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.SplashAdListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Shows the SDK's own (DSP) splash: fetches the first ad's image and puts a SplashAdView with it
 * into the container.
 */
public class SplashAdxStrategy {

    private static final String TAG = "ValretixAds_SplashAdxStrategy";

    private final WeakReference<Activity> mActivity;
    private final ViewGroup mContainer;
    private final String mBlockId;
    private final SplashAdListener mListener;
    private SplashAdView mSplashAdView;

    public SplashAdxStrategy(Activity activity, ViewGroup container, String blockId, SplashAdListener listener) {
        mActivity = new WeakReference<>(activity);
        mContainer = container;
        mBlockId = blockId;
        mListener = listener;
    }

    /**
     * Reads the AdData under "AdData" and shows its first ad.
     */
    public void parseData(Map<String, Object> params) {
        Object data = params == null ? null : params.get("AdData");
        AdData.AdInfo adInfo = data instanceof AdData ? ((AdData) data).getAdInfos().get(0) : null;
        List<String> imgUrls = adInfo == null ? null : adInfo.getExtraInfo().getImgUrls();
        if (imgUrls == null || imgUrls.isEmpty()) {
            fail(ValretixAdsError.ADINFO_ERROR, "splash ad has no image");
            return;
        }
        final AdData.AdInfo info = adInfo;
        final String path = ValretixAdsConfig.AD_SPLASH_ROOT_PATH + IdsUtil.getFileAllNameByUrl(imgUrls.get(0));
        CacheDownloadManager.getInstance().download(imgUrls.get(0), path, new DownloadListener() {
            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadProcess(double percent, long size) {
            }

            @Override
            public void onDownloadCompleted() {
                show(info, BitmapFactory.decodeFile(path));
            }

            @Override
            public void onDownloadFailed(String msg) {
                fail(ValretixAdsError.IMAGE_DOWNLOAD_FAILED, msg);
            }
        });
    }

    private void show(final AdData.AdInfo adInfo, final Bitmap bitmap) {
        final Activity activity = mActivity.get();
        if (activity == null) {
            fail(ValretixAdsError.ACTIVITY_ERROR, "activity is gone");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "show splash " + mBlockId);
                mSplashAdView = new SplashAdView(activity, mContainer, adInfo, bitmap, mListener);
            }
        });
    }

    private void fail(ValretixAdsError error, String msg) {
        LogUtil.w(TAG, "splash failed: " + msg);
        if (mListener != null) {
            mListener.onAdsFailure(mBlockId, error, msg);
        }
    }

    public void onPause() {
        if (mSplashAdView != null) mSplashAdView.onPause();
    }

    public void onResume() {
        if (mSplashAdView != null) mSplashAdView.onResume();
    }

    public void onDestory() {
        if (mSplashAdView != null) mSplashAdView.onDestory();
    }
}
