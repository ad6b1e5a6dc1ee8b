package com.valretix.adutil.parser;

import org.json.JSONObject;

/**
 * The app's credentials on one ad platform ("thirdPartyAppInfo" of a mediation config).
 */
public class ThirdPartyAppInfo {
    private String thirdPartyName;
    private String appKey;
    private String appSecret;

    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        thirdPartyName = json.optString("thirdPartyName");
        appKey = json.optString("appKey");
        appSecret = json.optString("appSecret");
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
