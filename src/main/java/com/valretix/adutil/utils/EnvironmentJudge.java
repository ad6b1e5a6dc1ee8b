package com.valretix.adutil.utils;

import com.valretix.ValretixAdsConfig;

/**
 * Re-derives the server hosts when ValretixAdsConfig.setMode changed the mode they were made for.
 */
public class EnvironmentJudge {

    private static ValretixAdsConfig.Mode sHostMode = ValretixAdsConfig.appMode;

    public static void environmentChange() {
        if (ValretixAdsConfig.appMode == sHostMode) {
            return;
        }
        sHostMode = ValretixAdsConfig.appMode;
        boolean release = sHostMode == ValretixAdsConfig.Mode.MODE_RELEASE;
        ValretixAdsConfig.CONFIG_HOST = release ? "https://apiha.adsdk.example/" : "https://test-api-ha.adsdk.example/";
        ValretixAdsConfig.STAT_HOST = release ? "https://statha.adsdk.example/" : "https://test-stat-ha.adsdk.example/";
    }
}
