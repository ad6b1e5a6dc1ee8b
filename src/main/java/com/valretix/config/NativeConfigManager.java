package com.valretix.config;

import com.valretix.ValretixAdsConfig;
import com.valretix.factory.NativeFactory;
import com.valretix.platform.nativead.BaseNativePlatform;

/**
 * Native configs are kept per block, so each block has its own manager.
 */
public class NativeConfigManager extends BaseConfigManager {

    public String getReadyPlatforms() {
        return readyPlatforms(null, new ReadyCheck() {
            @Override
            public boolean isReady(String ourBlockId, String thirdPartyName) {
                BaseNativePlatform platform = NativeFactory.getPlatform(ourBlockId, thirdPartyName);
                return platform != null && platform.getStatusCode(ourBlockId) == ValretixAdsConfig.STATUS_CODE_READY;
            }
        });
    }
}
