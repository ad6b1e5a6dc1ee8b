package com.valretix;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.InterstitialConfigManager;
import com.valretix.factory.InterstitialFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.BasePlatform;
import com.valretix.properties.ClientProperties;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Interstitials through mediation: creating the object loads the platforms the config names for
 * each block of ours; show plays the first ready one of the block.
 */
public class ValretixInterstitialAd {

    private static final String TAG = ValretixAdsConfig.TAG + ValretixInterstitialAd.class.getSimpleName();

    private final WeakReference<Activity> mActivity;
    private final IValretixAdsListener mListener;

    public ValretixInterstitialAd(Activity activity, IValretixAdsListener listener) {
        mActivity = new WeakReference<>(activity);
        mListener = listener;
        ClientProperties.sdkMap.put(ValretixAdsConfig.INTERSTITIAL, this);
        syncConfig();
    }

    private InterstitialConfigManager getConfigProcessor() {
        return (InterstitialConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(2, null);
    }

    private void syncConfig() {
        ReportHelper.getInstance().reportInterstitial(new ReportHelper.Builder().setEventType(ReportHelper.EventType.REQUEST_CONFIG));
        AdConfigAnalysis.getInstance().syncConfig(ValretixAdsConfig.TYPE_AGGR, 2, ClientProperties.getAppKey(), null,
                InterstitialFactory.judgeThirdPartyPlatform(), new AdConfigRequestListener() {
                    @Override
                    public void onFinished(String result) {
                        preload();
                    }
                });
    }

    private void preload() {
        final Activity activity = mActivity.get();
        Map<String, ThirdPartyBlockInfo> blocks = getConfigProcessor().getThirdPartyBlockInfos();
        if (activity == null || blocks.isEmpty()) {
            if (mListener != null) {
                mListener.onAdsFailure(null, ValretixAdsError.CONFIG_ERROR, "interstitial config is empty");
            }
            return;
        }
        Map<String, ThirdPartyAppInfo> appInfos = getConfigProcessor().getThirdPartyAppInfo();
        for (final ThirdPartyBlockInfo block : blocks.values()) {
            for (final ThirdPartyBlockInfo.Config config : block.getConfigs()) {
                final String ourBlockId = block.getOurBlockId();
                BasePlatform existing = InterstitialFactory.getPlatform(ourBlockId, config.getThirdPartyName());
                if (existing != null && (existing.getStatusCode(ourBlockId) == ValretixAdsConfig.STATUS_CODE_LOADING
                        || existing.getStatusCode(ourBlockId) == ValretixAdsConfig.STATUS_CODE_READY)) {
                    continue;
                }
                final BasePlatform platform = existing != null ? existing
                        : InterstitialFactory.createPlatform(ourBlockId, config.getThirdPartyName());
                if (platform == null) {
                    LogUtil.w(TAG, "platform not available: " + config.getThirdPartyName());
                    continue;
                }
                final ThirdPartyAppInfo appInfo = appInfos.get(config.getThirdPartyName());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        platform.preload(activity, appInfo == null ? ClientProperties.getAppKey() : appInfo.getAppKey(),
                                config.getThirdBlockId(), appInfo == null ? null : appInfo.getAppSecret(), ourBlockId, mEventListener);
                    }
                });
            }
        }
    }

    private ThirdPartyBlockInfo.Config readyConfig(String ourBlockId) {
        if (TextUtils.isEmpty(ourBlockId)) {
            return null;
        }
        AppBlockInfo appBlock = getConfigProcessor().getAppBlockInfo().get(ourBlockId);
        if (appBlock != null && appBlock.getShowLimit() > 0) {
            ShowLimit showLimit = ShowLimitHelper.syncShowLimit(ourBlockId);
            if (showLimit != null && showLimit.getImpression() >= appBlock.getShowLimit()) {
                return null;
            }
        }
        ThirdPartyBlockInfo block = getConfigProcessor().getThirdPartyBlockInfos().get(ourBlockId);
        if (block != null) {
            for (ThirdPartyBlockInfo.Config c : block.getConfigs()) {
                BasePlatform platform = InterstitialFactory.getPlatform(ourBlockId, c.getThirdPartyName());
                if (platform != null && platform.getStatusCode(ourBlockId) == ValretixAdsConfig.STATUS_CODE_READY) {
                    return c;
                }
            }
        }
        return null;
    }

    public boolean isReady(String ourBlockId) {
        return readyConfig(ourBlockId) != null;
    }

    public void show(Activity activity, String ourBlockId) {
        ThirdPartyBlockInfo.Config config = readyConfig(ourBlockId);
        if (config == null) {
            if (mListener != null) {
                mListener.onAdsFailure(ourBlockId, ValretixAdsError.SHOW_ERROR, "interstitial is not ready");
            }
            return;
        }
        ShowLimitHelper.updateShowLimit(ourBlockId);
        InterstitialFactory.getPlatform(ourBlockId, config.getThirdPartyName()).show(activity, config.getThirdBlockId(), ourBlockId);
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
            ReportHelper.getInstance().reportInterstitial(new ReportHelper.Builder().setBlockId(blockId)
                    .setDspId(tag).setEventType(ReportHelper.EventType.PLAY));
            if (mListener != null) mListener.onAdsPresent(blockId);
        }

        @Override
        public void onAdFailed(String blockId, ValretixAdsError error, String detail) {
            if (mListener != null) mListener.onAdsFailure(blockId, error, detail);
        }

        @Override
        public void onAdClick(String blockId) {
            ReportHelper.getInstance().reportInterstitial(new ReportHelper.Builder().setBlockId(blockId)
                    .setEventType(ReportHelper.EventType.CLICK));
            if (mListener != null) mListener.onAdsClick(blockId);
        }

        @Override
        public void onAdClose(String blockId) {
            ReportHelper.getInstance().reportInterstitial(new ReportHelper.Builder().setBlockId(blockId)
                    .setEventType(ReportHelper.EventType.CLOSE));
            if (mListener != null) mListener.onAdsDismissed(blockId, ValretixAds.FinishState.COMPLETED);
            syncConfig();
        }
    };
}
