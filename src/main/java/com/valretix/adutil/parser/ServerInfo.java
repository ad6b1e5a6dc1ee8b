package com.valretix.adutil.parser;

import org.json.JSONObject;

/**
 * The "serverInfo" part of a mediation config: ids the statistics reports carry.
 */
public class ServerInfo {
    private String bidId;
    private int userType;
    private String configId;

    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        bidId = json.optString("bidId");
        userType = json.optInt("userType");
        configId = json.optString("configId");
    }

    public String getBidId() {
        return bidId;
    }

    public int getUserType() {
        return userType;
    }

    public String getConfigId() {
        return configId;
    }
}
