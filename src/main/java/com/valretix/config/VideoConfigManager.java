package com.valretix.config;

import com.valretix.factory.VideoFactory;

public class VideoConfigManager extends BaseConfigManager {

    public String getReadyPlatforms() {
        return readyPlatforms(null, new ReadyCheck() {
            @Override
            public boolean isReady(String ourBlockId, String thirdPartyName) {
                return VideoFactory.getInstance().getCacheReady(thirdPartyName);
            }
        });
    }
}
