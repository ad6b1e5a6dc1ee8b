package com.lanvelor.fnsdk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime settings for this process, filled by the "setConfig" action: texts and objects under
 * their own keys. init() clears both.
 */
public class EnvConfig {
    private static final Map<String, String> configs = new HashMap<String, String>();
    private static final Map<String, Object> configObjs = new HashMap<String, Object>();

    public static synchronized void init() {
        configs.clear();
        configObjs.clear();
    }

    public static synchronized void setConfig(String key, String value) {
        configs.put(key, value);
    }

    public static synchronized void setConfigObj(String key, Object value) {
        configObjs.put(key, value);
    }

    /** The text set for key, or def when none is set. */
    public static synchronized String getConfig(String key, String def) {
        String value = configs.get(key);
        return value == null ? def : value;
    }

    public static synchronized Object getConfigObj(String key) {
        return configObjs.get(key);
    }
}
