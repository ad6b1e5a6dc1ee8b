package com.valretix.platform.interstitial;

import android.app.Activity;

import com.valretix.platform.core.PlatformConfigs;
import com.valretix.platform.core.Versions;
import com.yumi.android.sdk.ads.publish.listener.IYumiInterstitialListener;

/**
 * Yumi interstitial adapter over the SDK's YumiInterstitial of the app key.
 */
public class YumiInterstitial extends ListenedInterstitial {

    public static final String NAME = "Yumi";
    public static final String VERSION = Versions.YUMI_VERSION;
    public static final String CLASS_NAME = PlatformConfigs.Yumi.CLASS_NAME_INTERSTITIAL;

    private static final String TAG = "ValretixAds_YumiInterstitial";

    private com.yumi.android.sdk.ads.publish.YumiInterstitial mInterstitial;

    public YumiInterstitial() {
        super(TAG, NAME, VERSION, CLASS_NAME);
    }

    @Override
    void load(Activity activity, String appKey) {
        if (mInterstitial == null) {
            mInterstitial = new com.yumi.android.sdk.ads.publish.YumiInterstitial(activity, appKey);
            mInterstitial.setInterstitialEventListener(new IYumiInterstitialListener() {
                @Override
                public void onInterstitialPrepared() {
                    onReady();
                }

                @Override
                public void onInterstitialPreparedFailed(String error) {
                    onFailed(error);
                }

                @Override
                public void onInterstitialExposure() {
                    onShown();
                }

                @Override
                public void onInterstitialClicked() {
                    onClicked();
                }

                @Override
                public void onInterstitialClosed() {
                    onClosed();
                }
            });
        }
        mInterstitial.requestYumiInterstitial();
    }

    @Override
    void showAd() {
        mInterstitial.showInterstitial();
    }
}
