package com.valretix.platform.interstitial;

import com.valretix.platform.core.PlatformConfigs;
import com.valretix.platform.core.Versions;

/**
 * Yumi interstitial adapter. Nothing here calls the Yumi interstitial SDK (com.yumi.android.sdk.ads.publish.YumiInterstitial).
 */
public class YumiInterstitial extends UnservedInterstitial {

    public static final String NAME = "Yumi";
    public static final String VERSION = Versions.YUMI_VERSION;
    public static final String CLASS_NAME = PlatformConfigs.Yumi.CLASS_NAME_INTERSTITIAL;

    private static final String TAG = "ValretixAds_YumiInterstitial";

    public YumiInterstitial() {
        super(TAG, NAME, VERSION, CLASS_NAME);
    }
}
