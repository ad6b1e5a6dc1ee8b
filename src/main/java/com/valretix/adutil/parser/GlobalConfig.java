package com.valretix.adutil.parser;

import org.json.JSONObject;

/**
 * The "globalConfig" part of a mediation config.
 */
public class GlobalConfig {
    private int supportNetworkType = 1;

    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        supportNetworkType = json.optInt("supportNetworkType", 1);
    }

    public int getSupportNetworkType() {
        return supportNetworkType;
    }
}
