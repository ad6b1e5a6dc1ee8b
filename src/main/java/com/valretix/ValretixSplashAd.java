package com.valretix;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.SplashConfigManager;
import com.valretix.factory.SplashFactory;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.properties.ClientProperties;

import java.lang.ref.WeakReference;

/**
 * Splash ads through mediation: the config names, per block of ours, the platforms that may fill
 * it in priority order. show tries them one after the other in the container until one shows.
 */
public class ValretixSplashAd {

    private static final String TAG = ValretixAdsConfig.TAG + ValretixSplashAd.class.getSimpleName();

    private final WeakReference<Activity> mActivity;
    private final IValretixAdsListener mListener;

    public ValretixSplashAd(Activity activity, IValretixAdsListener listener) {
        mActivity = new WeakReference<>(activity);
        mListener = listener;
        if (TextUtils.isEmpty(SplashFactory.getAdList())) {
            SplashFactory.judgeThirdPartySplashPlatform();
        }
    }

    public void show(final ViewGroup container, final String ourBlockId) {
        AdConfigAnalysis.getInstance().syncConfig(ValretixAdsConfig.TYPE_AGGR, 4, ClientProperties.getAppKey(), ourBlockId,
                SplashFactory.getAdList(), new AdConfigRequestListener() {
                    @Override
                    public void onFinished(String result) {
                        load(container, ourBlockId, 0);
                    }
                });
    }

    private void load(final ViewGroup container, final String ourBlockId, final int index) {
        SplashConfigManager config = (SplashConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(4, ourBlockId);
        ThirdPartyBlockInfo block = config.getThirdPartyBlockInfos().get(ourBlockId);
        Activity activity = mActivity.get();
        if (activity == null || block == null || index >= block.getConfigs().size()) {
            if (mListener != null) {
                mListener.onAdsFailure(ourBlockId, ValretixAdsError.SPLASH_CONFIG_ERROR, "no splash platform could show");
            }
            return;
        }
        final ThirdPartyBlockInfo.Config c = block.getConfigs().get(index);
        final BaseSplashPlatform platform = SplashFactory.createPlatform(c.getThirdPartyName());
        if (platform == null) {
            LogUtil.w(TAG, "platform not available: " + c.getThirdPartyName());
            load(container, ourBlockId, index + 1);
            return;
        }
        ThirdPartyAppInfo appInfo = config.getThirdPartyAppInfo().get(c.getThirdPartyName());
        platform.preload(activity, appInfo == null ? ClientProperties.getAppKey() : appInfo.getAppKey(),
                appInfo == null ? null : appInfo.getAppSecret(), c.getThirdBlockId(), ourBlockId, new SplashAdListener() {
                    private boolean shown, presented, failed;

                    @Override
                    public void onAdsReady(String blockId) {
                        if (!shown) {
                            shown = true;
                            if (mListener != null) mListener.onAdsReady(ourBlockId);
                            platform.show(container, c.getThirdBlockId(), ourBlockId);
                        }
                    }

                    @Override
                    public void onAdsPresent(String blockId) {
                        presented = true;
                        if (mListener != null) mListener.onAdsPresent(ourBlockId);
                    }

                    @Override
                    public void onAdsClick(String blockId) {
                        if (mListener != null) mListener.onAdsClick(ourBlockId);
                    }

                    @Override
                    public void onAdsDismissed(String blockId, ValretixAds.FinishState finishState) {
                        if (mListener != null) mListener.onAdsDismissed(ourBlockId, finishState);
                    }

                    @Override
                    public void onAdsFailure(String blockId, ValretixAdsError error, String message) {
                        LogUtil.w(TAG, c.getThirdPartyName() + " failed: " + message);
                        if (presented || failed) {
                            if (mListener != null) mListener.onAdsFailure(ourBlockId, error, message);
                        } else {
                            failed = true;
                            load(container, ourBlockId, index + 1);
                        }
                    }

                    @Override
                    public void onAdSkip(long finishTime) {
                        LogUtil.d(TAG, "skipped after " + finishTime);
                    }
                });
    }
}
