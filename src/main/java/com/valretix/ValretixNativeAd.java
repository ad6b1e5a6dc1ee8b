package com.valretix;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;

import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.NativeConfigManager;
import com.valretix.factory.NativeFactory;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.nativead.BaseNativePlatform;
import com.valretix.properties.ClientProperties;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Native ads of one block of ours through mediation: creating the object loads the platforms the
 * config names; getNativeAd hands the first ready ad to the game, which draws it and reports
 * its exposure and clicks back.
 */
public class ValretixNativeAd {

    private static final String TAG = ValretixAdsConfig.TAG + ValretixNativeAd.class.getSimpleName();

    private final WeakReference<Activity> mActivity;
    private final String mOurBlockId;
    private final IValretixAdsListener mListener;

    public ValretixNativeAd(Activity activity, String ourBlockId, IValretixAdsListener listener) {
        mActivity = new WeakReference<>(activity);
        mOurBlockId = ourBlockId;
        mListener = listener;
        String key = ValretixAdsConfig.NATIVE + ourBlockId;
        ClientProperties.sdkMap.put(key, this);
        if (!ClientProperties.nativeName.contains(key)) {
            ClientProperties.nativeName.add(key);
        }
        syncConfig();
    }

    private NativeConfigManager getConfigProcessor() {
        return (NativeConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(5, mOurBlockId);
    }

    private void syncConfig() {
        AdConfigAnalysis.getInstance().syncConfig(ValretixAdsConfig.TYPE_AGGR, 5, ClientProperties.getAppKey(), mOurBlockId,
                NativeFactory.judgeThirdPartyPlatform(), new AdConfigRequestListener() {
                    @Override
                    public void onFinished(String result) {
                        preload();
                    }
                });
    }

    private void preload() {
        final Activity activity = mActivity.get();
        ThirdPartyBlockInfo block = getConfigProcessor().getThirdPartyBlockInfos().get(mOurBlockId);
        if (activity == null || block == null) {
            if (mListener != null) {
                mListener.onAdsFailure(mOurBlockId, ValretixAdsError.CONFIG_ERROR, "native config is empty");
            }
            return;
        }
        Map<String, ThirdPartyAppInfo> appInfos = getConfigProcessor().getThirdPartyAppInfo();
        for (final ThirdPartyBlockInfo.Config config : block.getConfigs()) {
            BaseNativePlatform existing = NativeFactory.getPlatform(mOurBlockId, config.getThirdPartyName());
            if (existing != null && (existing.getStatusCode(mOurBlockId) == ValretixAdsConfig.STATUS_CODE_LOADING
                    || existing.getStatusCode(mOurBlockId) == ValretixAdsConfig.STATUS_CODE_READY)) {
                continue;
            }
            final BaseNativePlatform platform = existing != null ? existing
                    : NativeFactory.createPlatform(mOurBlockId, config.getThirdPartyName());
            if (platform == null) {
                LogUtil.w(TAG, "platform not available: " + config.getThirdPartyName());
                continue;
            }
            final ThirdPartyAppInfo appInfo = appInfos.get(config.getThirdPartyName());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    platform.preload(activity, appInfo == null ? ClientProperties.getAppKey() : appInfo.getAppKey(),
                            config.getThirdBlockId(), appInfo == null ? null : appInfo.getAppSecret(), mOurBlockId, mEventListener);
                }
            });
        }
    }

    /**
     * The ad of the first ready platform of the block, or null when none is ready.
     */
    public NativeAdBeanPro getNativeAd() {
        ThirdPartyBlockInfo block = getConfigProcessor().getThirdPartyBlockInfos().get(mOurBlockId);
        if (block != null) {
            for (ThirdPartyBlockInfo.Config c : block.getConfigs()) {
                BaseNativePlatform platform = NativeFactory.getPlatform(mOurBlockId, c.getThirdPartyName());
                if (platform != null && platform.getStatusCode(mOurBlockId) == ValretixAdsConfig.STATUS_CODE_READY) {
                    NativeAdBeanPro bean = NativeCacheManager.getInstance().getNativeCache(mOurBlockId, c.getThirdPartyName());
                    if (bean != null) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The game shows the ad in view.
     */
    public void onAdExposure(Activity activity, NativeAdBeanPro bean, View view) {
        BaseNativePlatform platform = NativeFactory.getPlatform(mOurBlockId, bean.platformName);
        if (platform != null) {
            platform.show(activity, bean, view);
        }
    }

    /**
     * The player clicked the ad shown in view.
     */
    public void onAdClick(View view, NativeAdBeanPro bean) {
        BaseNativePlatform platform = NativeFactory.getPlatform(mOurBlockId, bean.platformName);
        if (platform != null) {
            platform.click(view, bean);
        }
    }

    public void onMessageReceived(String action) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                && getConfigProcessor().getThirdPartyBlockInfos().isEmpty()) {
            syncConfig();
        }
    }

    private final InterstitialAdEventListener mEventListener = new InterstitialAdEventListener() {
        @Override
        public void onCacheReady(String blockId) {
            if (mListener != null) mListener.onAdsReady(blockId);
        }

        @Override
        public void onAdShow(String blockId, String tag) {
            ReportHelper.getInstance().reportNative(new ReportHelper.Builder().setBlockId(blockId)
                    .setDspId(tag).setEventType(ReportHelper.EventType.PLAY));
            if (mListener != null) mListener.onAdsPresent(blockId);
        }

        @Override
        public void onAdFailed(String blockId, ValretixAdsError error, String detail) {
            if (mListener != null) mListener.onAdsFailure(blockId, error, detail);
        }

        @Override
        public void onAdClick(String blockId) {
            ReportHelper.getInstance().reportNative(new ReportHelper.Builder().setBlockId(blockId)
                    .setEventType(ReportHelper.EventType.CLICK));
            if (mListener != null) mListener.onAdsClick(blockId);
        }

        @Override
        public void onAdClose(String blockId) {
            if (mListener != null) mListener.onAdsDismissed(blockId, ValretixAds.FinishState.COMPLETED);
            syncConfig();
        }
    };
}
