package com.lanvelor.fnsdk.core;

/**
 * Parses the "data" field into cfg.plugins whenever params are present, whatever the action code.
 */
class CfgDataListener implements SsjjFNListener {
    final SsjjFNCfg2 cfg;

    CfgDataListener(SsjjFNCfg2 ssjjFNCfg2) {
        cfg = ssjjFNCfg2;
    }

    public void onCallback(int action, String desc, SsjjFNParams param) {
        if (param != null) {
            try {
                String jsonText = param.get("data");
                cfg.parsePlugins(cfg.plugins, jsonText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
