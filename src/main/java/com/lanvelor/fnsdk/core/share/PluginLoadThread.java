package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.core.SsjjFNCfg2;

/** 分享组件加载线程 */
class PluginLoadThread extends Thread {

	/** 控制器 */
	final FNShare share;

	private final Activity activity;

	PluginLoadThread(FNShare outer, Activity activity) {
		this.share = outer;
		this.activity = activity;
	}

	@Override
	public void run() {
		share.onLoadApisStart();

		// Each name maps to com.lanvelor.fnsdk.share.<name>.FNShareImpl and FNShareConfig. A plugin
		// whose classes or field cannot be loaded throws and is skipped.
		String[] pluginSet = PluginNames.plugins.split("\\|");
		for (String plugin : pluginSet) {
			try {
				String clsName = "com.lanvelor.fnsdk.share." + plugin + ".FNShareImpl";
				Class<?> cls = Class.forName(clsName);
				FNShareApi p = (FNShareApi)cls.getConstructor().newInstance();

				String clsNameCfg = "com.lanvelor.fnsdk.share." + plugin +".FNShareConfig";
				String pluginId = (String)RefUtil.getStaticField(clsNameCfg, "fn_pluginId");

				SsjjFNCfg2.getInstance().add(pluginId, p);

				share.addApi(p);
			} catch (Exception e) {
			}
		}

		// Runs only after every name has been tried, whether it loaded or not.
		share.onLoadApisFinish(activity);
	}
}
