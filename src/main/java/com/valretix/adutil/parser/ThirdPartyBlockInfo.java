package com.valretix.adutil.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * For one of our blocks, the platforms that fill it, in priority order ("thirdBlockList").
 */
public class ThirdPartyBlockInfo {
    private String ourBlockId;
    private List<Config> configs = new ArrayList<>();

    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        ourBlockId = json.optString("blockId");
        configs = new ArrayList<>();
        JSONArray array = json.optJSONArray("configs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    Config config = new Config();
                    config.thirdPartyName = item.optString("thirdPartyName");
                    config.thirdBlockId = item.optString("thirdBlockId");
                    configs.add(config);
                }
            }
        }
    }

    public String getOurBlockId() {
        return ourBlockId;
    }

    public List<Config> getConfigs() {
        return configs;
    }

    public static class Config {
        private String thirdPartyName;
        private String thirdBlockId;

        public String getThirdPartyName() {
            return thirdPartyName;
        }

        public String getThirdBlockId() {
            return thirdBlockId;
        }
    }
}
