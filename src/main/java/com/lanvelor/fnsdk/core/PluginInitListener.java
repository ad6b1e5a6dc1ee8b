package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

/**
 * Logs the init result of one plugin tool. Plugins do not report to the caller's init listener.
 */
class PluginInitListener implements SsjjFNInitListener {
    final FNCompositeAdapter owner;
    private final SsjjFNAdapter plugin;

    PluginInitListener(FNCompositeAdapter owner, SsjjFNAdapter plugin) {
        this.owner = owner;
        this.plugin = plugin;
    }

    public void onSucceed() {
        LogUtil.i("plugin " + plugin.appKey + " init succ");
    }

    public void onFailed(String msg) {
        LogUtil.e("plugin " + plugin.appKey + " init fail: " + msg);
    }
}
