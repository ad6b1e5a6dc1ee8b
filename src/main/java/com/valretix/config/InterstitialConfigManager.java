package com.valretix.config;

import com.valretix.ValretixAdsConfig;
import com.valretix.factory.InterstitialFactory;
import com.valretix.platform.interstitial.BasePlatform;

public class InterstitialConfigManager extends BaseConfigManager {

    public String getReadyPlatforms(String blockId) {
        return readyPlatforms(blockId, new ReadyCheck() {
            @Override
            public boolean isReady(String ourBlockId, String thirdPartyName) {
                BasePlatform platform = InterstitialFactory.getPlatform(ourBlockId, thirdPartyName);
                return platform != null && platform.getStatusCode(ourBlockId) == ValretixAdsConfig.STATUS_CODE_READY;
            }
        });
    }
}
