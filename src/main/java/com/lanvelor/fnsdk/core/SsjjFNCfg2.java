/*
 * Fetches, verifies and caches a signed plugin configuration. Listeners register request keys
 * through add, and getCfg posts them as one JSON object via SsjjFNLogManager. parseConfig checks
 * the response's RSA-signed MD5 before turning its data into PluginEntry records keyed by plugin
 * id. Verified responses are stored in SharedPreferences, and that cached copy is parsed lazily on
 * the first cached lookup. init must come first: it supplies the Context the cache needs and
 * clears all maps, so keys added before it are lost.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsjjFNCfg2 {

	/**
	 * Eagerly built singleton whose state lasts until release or init clears it.
	 */
	private static SsjjFNCfg2 instance = new SsjjFNCfg2();
	private final Map<String, String> cfgKeys;
	/**
	 * Live entries read by getValue and isEnabled. The map is package visible so it can be passed
	 * to parseConfig, while this class itself only clears it.
	 */
	final Map<String, PluginEntry> plugins;
	private final Map<String, PluginEntry> cachedPlugins;
	private final String prefsName;
	private final String prefsKey;
	private Context context;
	private boolean loaded;

	/**
	 * One plugin's id, force flag and string parameters in insertion order; an entry without a
	 * non-empty id is never stored.
	 */
	private class PluginEntry {
		private String id;
		private String force;
		private final Map<String, String> params;

		private PluginEntry() {
			params = new LinkedHashMap<String, String>();
		}

		private String getParam(String key) {
			return key == null ? null : params.get(key);
		}

		private void putParam(String key, String value) {
			if (key != null) {
				params.put(key, value);
			}
		}

		private boolean isForced() {
			// Only "1" or "true", in any case, count as forced, and a missing force field means
			// not enabled.
			return force != null && ("1".equalsIgnoreCase(force) || "true".equalsIgnoreCase(force));
		}

		private boolean isValid() {
			return id != null && id.length() > 0;
		}
	}

	private SsjjFNCfg2() {
		cfgKeys = new LinkedHashMap<String, String>();
		plugins = new LinkedHashMap<String, PluginEntry>();
		cachedPlugins = new LinkedHashMap<String, PluginEntry>();
		prefsName = "_fn_cfg2_";
		prefsKey = "val";
		context = null;
		loaded = false;
	}

	private String lookupValue(Map<String, PluginEntry> store, String pluginId, String paramKey) {
		if (isBlank(pluginId) || isBlank(paramKey)) {
			return null;
		}
		PluginEntry entry = store.get(pluginId);
		return entry == null ? null : entry.getParam(paramKey);
	}

	private void loadCache() {
		String cached = readCache();
		parseConfig(cachedPlugins, cached);
		// loaded is set even when the cache is empty or fails to verify, so the cache is read at
		// most once until release or init resets the flag.
		loaded = true;
	}

	boolean parseConfig(Map<String, PluginEntry> target, String cfgJson) {
		boolean result = false;
		if (isBlank(cfgJson)) {
			return result;
		}

		int code = -1;
		String data = "";
		boolean signOk = false;
		try {
			JSONObject obj = new JSONObject(cfgJson);
			String sign = obj.getString("sign");
			code = obj.getInt("code");
			if (obj.has("msg")) {
				String msg = obj.getString("msg");
			}

			if (obj.has("data")) {
				data = obj.getString("data");
			}

			// The signature pair is cut out of the raw text so the MD5 covers everything else. For
			// {"code":1,"sign":"AB","data":"x"}, startSign is 10. The preceding comma moves it to
			// 9, endSign is the quote after AB at 20, and the signed text becomes
			// {"code":1,"data":"x"}. Without a leading comma, a comma right after the closing
			// quote is dropped instead.
			int startSign = cfgJson.indexOf("\"sign\":\"");
			int startSign1 = "\"sign\":\"".length();
			int endSign = cfgJson.length();

			// A sign key at index 1, right after the opening brace, is not stripped, and
			// verification then fails.
			if (startSign > 1) {
				int s1 = startSign + startSign1;
				boolean comma = false;
				if (cfgJson.charAt(startSign - 1) == ',') {
					comma = true;
					s1++;
					startSign--;
				}

				endSign = cfgJson.indexOf("\"", s1);

				if (endSign < cfgJson.length() - 1 && !comma && cfgJson.charAt(endSign + 1) == ',') {
					endSign++;
				}
			}

			String sub;
			if (startSign > 1 && endSign > startSign) {
				sub = cfgJson.substring(0, startSign);
				sub = sub + cfgJson.substring(endSign + 1, cfgJson.length());
				String md5 = SsjjFNUtility.md5(sub);
				// sub is reused to hold the key text handed to decryptWithPublicKey; the MD5 of
				// the stripped text was already taken.
				sub = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3APanDqlskE1nH7BpB75m8DE/qPtsQQ2kMN0mgQXvvzQBvW28JBnLQ2hc7syk7nsWr4cQKjYwI2guQuB6BjmJ6AiTewsnuOPAmXbF0BcQB4FmuxLCWhLEa7iDGib6yE1Wk2WB9YHX2I51pFj+z1KvCf1H6Q7Kw7IxfZIXkE60ZQIDAQAB";
				String rsaString = RsaUtil.decryptWithPublicKey(sign, sub);
				if (rsaString != null) {
					// The decrypted signature must equal the MD5 string, ignoring case; a null
					// decryption leaves signOk false.
					signOk = rsaString.equalsIgnoreCase(md5);
				}
			} else {
				LogUtil.i("cfg2 sign not found");
			}

		}
		catch (JSONException e) {
			LogUtil.i("cfg2 json err: " + cfgJson + "\n" + e);
		}

		if (signOk) {
			if (code == 1 && data != null) {
				// A verified response is cached before data is inspected, so verified empty data
				// still replaces the stored copy. When called from loadCache, this rewrites the
				// same text.
				saveCache(cfgJson); // save Cache
				if (data.equalsIgnoreCase("[]") || data.equalsIgnoreCase("{}")) {
					LogUtil.i("cfg2 data empty");
				} else {
					result = parsePlugins(target, data);
				}
			} else {
				LogUtil.i("cfg2 code = " + code);
			}
		} else {
			LogUtil.i("cfg2 sign fail");
		}

		return result;
	}

	private String readCache() {
		String str = null;
		if (context != null) {
			SharedPreferences spPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			str = spPrefs.getString(prefsKey, "");
		}
		return str;
	}

	/**
	 * Reads the plugins array from data. result ends up reflecting the last entry that was either
	 * stored (true) or threw (false). Entries without an id change nothing, an empty array counts
	 * as success, and entries stored before a failure stay in target.
	 */
	private boolean parsePlugins(Map<String, PluginEntry> target, String json) {
		boolean result = false;
		if (isBlank(json)) {
			return result;
		}

		StringBuilder sb = new StringBuilder(1024);

		try {
			JSONObject obj = new JSONObject(json);
			JSONArray plugins = obj.getJSONArray("plugins");

			if (plugins != null && plugins.length() > 0) {
				result = false;
				for (int i = 0; i < plugins.length(); ++i) {
					// getJSONObject sits outside the per-entry try, so a non-object entry ends the
					// whole loop through the outer catch.
					JSONObject temp = plugins.getJSONObject(i);
					PluginEntry plugin = new PluginEntry();
					try {
						plugin.id = temp.getString("id");
						if (temp.has("force")) {
							plugin.force = temp.getString("force");
						}

						sb.append(plugin.id);
						sb.append(" -> ");
						if (temp.has("params")) {
							String param = temp.getString("params");
							// params arrives as a string and is parsed again; a value of two
							// characters or fewer, such as {}, is treated as empty.
							if (param != null && param.length() > 2) {
								JSONObject objParam = new JSONObject(param);
								Iterator<String> it = objParam.keys();
								if (it != null) {
									while (it.hasNext()) {
										String key = it.next();
										String value = objParam.getString(key);
										sb.append("\n");
										sb.append(key);
										sb.append(": ");
										sb.append(value);
										plugin.putParam(key, value);
									}
								}
							} else {
								sb.append(" empty");
							}
						}
						if (plugin.isValid()) {
							target.put(plugin.id, plugin);
							result = true;
						}
					}
					catch (Exception e) {
						sb.append("" + e);
						result = false;
					}

					sb.append("\n");
				}
			} else {
				LogUtil.i("cfg2 plugins empty");
				result = true;
			}
		}
		catch (JSONException e) {
			LogUtil.i("cfg2 json err: " + json + "\n" + e);
			result = false;
		}

		if (LogUtil.isLog()) {
			LogUtil.i("cfg2 " + (result ? "ok" : "fail"));
			LogUtil.i(sb.toString());
		}

		return result;
	}

	private void saveCache(String cfgJson) {
		if (!isBlank(cfgJson) && context != null) {
			SharedPreferences spPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// commit writes synchronously, so the text is stored before parseConfig goes on to
			// parse the data.
			spPrefs.edit().putString(prefsKey, cfgJson).commit();
		}
	}

	private boolean isPluginEnabled(Map<String, PluginEntry> store, String pluginId) {
		if (isBlank(pluginId)) {
			return false;
		}

		PluginEntry entry = store.get(pluginId);
		return entry == null ? false : entry.isForced();
	}

	private boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static SsjjFNCfg2 getInstance() {
		return instance;
	}

	protected String getValue(String pluginId, String paramKey) {
		return lookupValue(plugins, pluginId, paramKey);
	}

	protected boolean isEnabled(String plugin) {
		return isPluginEnabled(plugins, plugin);
	}

	public void add(String key, Object listener) {
		// If the listener lacks onGetCfgKeys, invoke2 returns null quietly and nothing is added. A
		// repeated key overwrites the earlier request string.
		String str = (String)RefUtil.invoke2(listener, "onGetCfgKeys", null, null);
		if (!isBlank(str) && !isBlank(key)) {
			if (LogUtil.isLog()) {
				LogUtil.i("onGetCfgKeys " + key + " -> " + str);
			}
			cfgKeys.put(key, str);
		}
	}

	protected String getCachedValue(String pluginId, String paramKey) {
		if (!loaded) {
			// The first cached lookup loads the cache, which needs init to have set the context;
			// without one the cache reads as null and stays empty.
			loadCache();
		}
		return lookupValue(cachedPlugins, pluginId, paramKey);
	}

	protected boolean isCachedEnabled(String plugin) {
		if (!loaded) {
			loadCache();
		}
		return isPluginEnabled(cachedPlugins, plugin);
	}

	public void getCfg() {
		// With no registered keys, no request is sent.
		if (cfgKeys.size() == 0) {
			return;
		}

		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : cfgKeys.entrySet()) {
			try {
				json.put((String)entry.getKey(), (String)entry.getValue());
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
		SsjjFNLogManager.getInstance().sendSignedData(json.toString(), new CfgDataListener(this));
	}

	public void init(Context context) {
		this.context = context;
		// release runs after the context is set, dropping keys, entries and the loaded flag left
		// from any earlier use.
		release();
	}

	public void release() {
		cfgKeys.clear();
		plugins.clear();
		cachedPlugins.clear();
		loaded = false;
	}


}
