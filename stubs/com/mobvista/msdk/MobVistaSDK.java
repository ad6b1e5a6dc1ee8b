// Stand-in for the Mobvista ad SDK (com.mobvista.msdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.mobvista.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {

    private String mAppId;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /** Keeps the app id when both keys are given; until then no ad loads. */
    public void init(Map<String, String> config, Context context) {
        if (config != null && !TextUtils.isEmpty(config.get("appId")) && !TextUtils.isEmpty(config.get("appKey"))) {
            mAppId = config.get("appId");
        }
    }

    /** Why a load fails, or null when the SDK is set up and the unit id is given. */
    public String checkLoad(String unitId) {
        if (mAppId == null) {
            return "MobVistaSDK not initialised with an app id and key";
        }
        if (TextUtils.isEmpty(unitId)) {
            return "empty unit id";
        }
        return null;
    }
}
