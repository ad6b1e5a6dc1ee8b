/*
 * Looks up a plugin's configuration values through the log manager singleton. The "isCache" flag
 * picks the cached or the live lookup. The result goes back both as the return value and through
 * an optional callback. Both methods report SUCC whenever a param is given, even when the
 * looked-up value is null.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class CfgKeyApi extends ApiClass {

	public String getCfgKey(FNParam param, FNBack callback) {

		String result = null;

		// A null param skips the lookup entirely, so the caller gets null back after the FAIL
		// callback.
		if (param == null) {
			if (callback != null) {
				callback.onBack(FNCode.FAIL, "param is null", null);
			}
		} else {
			String pluginId = param.get("pluginId");
			String key = param.get("key");
			// "isCache" defaults to false when absent, so the live lookup is used unless the
			// caller opts in.
			boolean isCache = param.get("isCache", false);

			if (isCache) {
				result = SsjjFNLogManager.getInstance().getCfgKeyCache(pluginId, key);
			} else {
				result = SsjjFNLogManager.getInstance().getCfgKey(pluginId, key);
			}

			if (callback != null) {
				callback.onBack(FNCode.SUCC, "succ", null);
			}
		}

		return result;
	}

	public String isCfgKeyForce(FNParam param, FNBack callback) {

		String result = null;

		if (param == null) {
			if (callback != null) {
				callback.onBack(FNCode.FAIL, "param is null", null);
			}
		} else {
			String pluginId = param.get("pluginId");
			boolean isCache = param.get("isCache", false);

			if (isCache) {
				// Concatenating with "" turns whatever the manager returns into its String form,
				// e.g. "true", for the String return value.
				result = "" + SsjjFNLogManager.getInstance().isCfgKeyCacheForce(pluginId);
			} else {
				result = "" + SsjjFNLogManager.getInstance().isCfgKeyForce(pluginId);
			}

			if (callback != null) {
				callback.onBack(FNCode.SUCC, "succ", null);
			}
		}

		return result;
	}

}
