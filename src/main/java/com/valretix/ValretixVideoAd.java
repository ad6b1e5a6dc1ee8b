package com.valretix;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.VideoConfigManager;
import com.valretix.factory.VideoFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.properties.ClientProperties;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Rewarded video through mediation: the config names, per block of ours, the platforms that may
 * fill it in priority order. Creating the object loads them; show plays the first ready one.
 */
public class ValretixVideoAd {

    private static final String TAG = ValretixAdsConfig.TAG + ValretixVideoAd.class.getSimpleName();

    private final WeakReference<Activity> mActivity;
    private final IValretixAdsListener mListener;
    private final VideoEventListener mVideoEventListener = new VideoEventListenerImpl();
    private String mShowingBlockId;

    public ValretixVideoAd(Activity activity, IValretixAdsListener listener) {
        mActivity = new WeakReference<>(activity);
        mListener = listener;
        ClientProperties.sdkMap.put(ValretixAdsConfig.VIDEO, this);
        syncConfig();
    }

    private VideoConfigManager getConfigProcessor() {
        return (VideoConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(1, null);
    }

    private void syncConfig() {
        ReportHelper.getInstance().reportVideo(new ReportHelper.Builder().setEventType(ReportHelper.EventType.REQUEST_CONFIG));
        AdConfigAnalysis.getInstance().syncConfig(ValretixAdsConfig.TYPE_AGGR, 1, ClientProperties.getAppKey(), null,
                VideoFactory.getInstance().getPlatformList(), new AdConfigRequestListener() {
                    @Override
                    public void onFinished(String result) {
                        preload();
                    }
                });
    }

    /**
     * Loads every configured platform that is not loading or loaded already.
     */
    private void preload() {
        final Activity activity = mActivity.get();
        Map<String, ThirdPartyBlockInfo> blocks = getConfigProcessor().getThirdPartyBlockInfos();
        if (activity == null || blocks.isEmpty()) {
            LogUtil.w(TAG, "no video config or activity");
            if (mListener != null) {
                mListener.onAdsFailure(null, ValretixAdsError.CONFIG_ERROR, "video config is empty");
            }
            return;
        }
        ReportHelper.getInstance().reportVideo(new ReportHelper.Builder().setEventType(ReportHelper.EventType.CONFIG_READY));
        final Map<String, ThirdPartyAppInfo> appInfos = getConfigProcessor().getThirdPartyAppInfo();
        Set<String> started = new HashSet<>();
        for (final ThirdPartyBlockInfo block : blocks.values()) {
            for (final ThirdPartyBlockInfo.Config config : block.getConfigs()) {
                final String name = config.getThirdPartyName();
                if (!started.add(name)) {
                    continue; // one platform may fill several blocks: loaded once
                }
                BaseVideoPlatform existing = VideoFactory.getInstance().getPlatform(name);
                if (existing != null && (existing.getStatusCode() == ValretixAdsConfig.STATUS_CODE_LOADING
                        || existing.getStatusCode() == ValretixAdsConfig.STATUS_CODE_READY)) {
                    continue;
                }
                final BaseVideoPlatform platform = existing != null ? existing : VideoFactory.getInstance().createAdPlatform(name);
                if (platform == null || VideoFactory.getInstance().getPlatform(name) == null) {
                    LogUtil.w(TAG, "platform not available: " + name);
                    continue;
                }
                final ThirdPartyAppInfo appInfo = appInfos.get(name);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        platform.preload(activity, appInfo == null ? ClientProperties.getAppKey() : appInfo.getAppKey(),
                                config.getThirdBlockId(), appInfo == null ? null : appInfo.getAppSecret(), mVideoEventListener);
                    }
                });
            }
        }
    }

    /**
     * The platform that would play for the block now, or null: none ready, or the block's daily
     * show limit reached.
     */
    private ThirdPartyBlockInfo.Config readyConfig(String ourBlockId) {
        if (TextUtils.isEmpty(ourBlockId)) {
            return null;
        }
        VideoConfigManager config = getConfigProcessor();
        AppBlockInfo appBlock = config.getAppBlockInfo().get(ourBlockId);
        if (appBlock != null && appBlock.getShowLimit() > 0) {
            ShowLimit showLimit = ShowLimitHelper.syncShowLimit(ourBlockId);
            if (showLimit != null && showLimit.getImpression() >= appBlock.getShowLimit()) {
                LogUtil.i(TAG, "daily show limit reached: " + ourBlockId);
                return null;
            }
        }
        ThirdPartyBlockInfo block = config.getThirdPartyBlockInfos().get(ourBlockId);
        if (block != null) {
            for (ThirdPartyBlockInfo.Config c : block.getConfigs()) {
                if (VideoFactory.getInstance().getCacheReady(c.getThirdPartyName())) {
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
        ReportHelper.getInstance().reportVideo(new ReportHelper.Builder().setBlockId(ourBlockId)
                .setEventType(config == null ? ReportHelper.EventType.NO_PLATFORM : ReportHelper.EventType.NORMAL));
        if (config == null) {
            if (mListener != null) {
                mListener.onAdsFailure(ourBlockId, ValretixAdsError.SHOW_ERROR, "video is not ready");
            }
            return;
        }
        mShowingBlockId = ourBlockId;
        ShowLimitHelper.updateShowLimit(ourBlockId);
        VideoFactory.getInstance().getPlatform(config.getThirdPartyName()).show(activity, config.getThirdBlockId(), ourBlockId);
    }

    public void onMessageReceived(String action) {
        if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                && getConfigProcessor().getThirdPartyBlockInfos().isEmpty()) {
            syncConfig();
        }
    }

    public static void onStart() {
        LogUtil.d(TAG, "onStart");
    }

    public static void onPause() {
        VideoFactory.getInstance().onPause();
    }

    public static void onResume() {
        VideoFactory.getInstance().onResume();
    }

    public static void onStop() {
        LogUtil.d(TAG, "onStop");
    }

    public static void onDestroy() {
        VideoFactory.getInstance().onDestroy();
    }

    private String blockOf(String blockId) {
        return TextUtils.isEmpty(blockId) ? mShowingBlockId : blockId;
    }

    private class VideoEventListenerImpl implements VideoEventListener {

        @Override
        public void onVideoReady(String blockId) {
            if (mListener != null) mListener.onAdsReady(blockId);
        }

        @Override
        public void onPlayFailed(String blockId) {
            if (mListener != null) mListener.onAdsFailure(blockOf(blockId), ValretixAdsError.VIDEO_PLAYER_ERROR, "play failed");
            syncConfig();
        }

        @Override
        public void onVideoStarted(String blockId, String tag) {
            ReportHelper.getInstance().reportVideo(new ReportHelper.Builder().setBlockId(blockOf(blockId))
                    .setDspId(tag).setEventType(ReportHelper.EventType.PLAY));
            if (mListener != null) mListener.onAdsPresent(blockOf(blockId));
        }

        @Override
        public void onVideoFailed(String blockId, ValretixAdsError error, String detail) {
            if (mListener != null) mListener.onAdsFailure(blockId, error, detail);
        }

        @Override
        public void onVideoFinished(String blockId, boolean complete) {
            ReportHelper.getInstance().reportVideo(new ReportHelper.Builder().setBlockId(blockOf(blockId))
                    .setEventType(complete ? ReportHelper.EventType.REWARD : ReportHelper.EventType.CLOSE));
            if (mListener != null) {
                mListener.onAdsDismissed(blockOf(blockId), complete ? ValretixAds.FinishState.COMPLETED : ValretixAds.FinishState.SKIPPED);
            }
            syncConfig();
        }

        @Override
        public void onVideoClick(String blockId) {
            ReportHelper.getInstance().reportVideo(new ReportHelper.Builder().setBlockId(blockOf(blockId))
                    .setEventType(ReportHelper.EventType.CLICK));
            if (mListener != null) mListener.onAdsClick(blockOf(blockId));
        }
    }
}
