package com.valretix.platform.interstitial;

import android.app.Activity;

import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;
import com.valretix.platform.core.Versions;

/**
 * Uniplay interstitial adapter over the SDK's InterstitialAd of the app key.
 */
public class UniplayInterstitial extends ListenedInterstitial {

    public static final String NAME = "Uniplay";
    public static final String VERSION = Versions.UNIPLAY_VERSION;
    public static final String CLASS_NAME = "com.uniplay.adsdk.InterstitialAd";

    private static final String TAG = "ValretixAds_UniplayInterstitial";

    private InterstitialAd mInterstitialAd;

    public UniplayInterstitial() {
        super(TAG, NAME, VERSION, CLASS_NAME);
    }

    @Override
    void load(Activity activity, String appKey) {
        if (mInterstitialAd == null) {
            mInterstitialAd = InterstitialAd.getInstance().init(activity, appKey, new InterstitialAdListener() {
                @Override
                public void onInterstitialAdReady() {
                    onReady();
                }

                @Override
                public void onInterstitialAdShow() {
                    onShown();
                }

                @Override
                public void onInterstitialAdFailed(String errorReason) {
                    onFailed(errorReason);
                }

                @Override
                public void onInterstitialAdClick() {
                    onClicked();
                }

                @Override
                public void onInterstitialAdClose() {
                    onClosed();
                }
            });
        }
        mInterstitialAd.loadInterstitialAd();
    }

    @Override
    void showAd() {
        mInterstitialAd.showInterstitialAd();
    }
}
