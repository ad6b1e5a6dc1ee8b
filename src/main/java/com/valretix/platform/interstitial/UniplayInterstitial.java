package com.valretix.platform.interstitial;

import com.valretix.platform.core.Versions;

/**
 * Uniplay interstitial adapter. Nothing here calls the Uniplay interstitial SDK (com.uniplay.adsdk.InterstitialAd).
 */
public class UniplayInterstitial extends UnservedInterstitial {

    public static final String NAME = "Uniplay";
    public static final String VERSION = Versions.UNIPLAY_VERSION;
    public static final String CLASS_NAME = "com.uniplay.adsdk.InterstitialAd";

    private static final String TAG = "ValretixAds_UniplayInterstitial";

    public UniplayInterstitial() {
        super(TAG, NAME, VERSION, CLASS_NAME);
    }
}
