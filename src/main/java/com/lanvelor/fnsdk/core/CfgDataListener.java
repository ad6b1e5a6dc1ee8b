package com.lanvelor.fnsdk.core;

/**
 * On success (action 0), checks and parses the reply body in "data" into cfg.plugins.
 */
class CfgDataListener implements SsjjFNListener {
    final SsjjFNCfg2 cfg;

    CfgDataListener(SsjjFNCfg2 ssjjFNCfg2) {
        cfg = ssjjFNCfg2;
    }

    public void onCallback(int action, String desc, SsjjFNParams param) {
        if (action == 0 && param != null) {
            try {
                String jsonText = param.get("data");
                cfg.parseConfig(cfg.plugins, jsonText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
