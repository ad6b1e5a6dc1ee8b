/*
 * Holds the switches for the exit dialog, payment, login, guest accounts and plugins, parsed from
 * one JSON string, plus the offset between the server and local clocks. parseConfig resets the
 * items, fills them, and then notifies every registered listener with CODE_LOAD_SUCC or
 * CODE_LOAD_FAIL. isDisabled later reads the items and that offset to decide whether a feature is
 * switched off at the estimated server time.
 */
package com.lanvelor.fnsdk.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置
 */
public final class SsjjFNConfig {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static SsjjFNConfig instance = null;
	
	protected CfgItem exitDlgItem; // 退出框
	
	protected CfgItem payItem; // 支付
	
	protected CfgItem loginItem; // 登录
	
	protected TempUserConfig tempUserConfig; // 游客
	
	protected Map<String, CfgItem> pluginItems;
	
	/**
	 * Both stay 0 until a serverTime arrives; their difference is how far the server clock runs
	 * ahead of the local one.
	 */
	protected long serverTimeMs; // 服务器时间
	protected long localTimeMs; // 本地时间
	
	/**
	 * 配置回调
	 */
	private List<SsjjFNListener> resultListeners;
	
	
	/**
	 * 配置回调失败
	 */
	public static final int CODE_LOAD_FAIL = 0;
	public static final int CODE_LOAD_SUCC = 1;
	
	/**
	 * 退出框配置类型
	 */
	public static final int TYPE_EXIT_DIALOG = 3;
	
	private SsjjFNConfig() {
		exitDlgItem = null;
		
		payItem = null;
		
		loginItem = null;
		
		tempUserConfig = null;
		
		pluginItems = new HashMap<String, CfgItem>();
		
		serverTimeMs = 0;
		localTimeMs = 0;
		
		resultListeners = new ArrayList<SsjjFNListener>();
	}
	
	public static SsjjFNConfig getInstance() {
		if (instance == null) {
			instance = new SsjjFNConfig();
		}
		return instance;
	}
	
	protected void clearAll() {
		pluginItems.clear();
		resultListeners.clear();
	}
	
	public class CfgItem {
		
		public String enable = ""; // 是否开启, 1，开启； 0，关闭
		public String msg = ""; // 提示语
		public long startTime = 0; // 开始时间, 单位：毫秒
		public String servers = null; // 维护的服
			
	}
	
	class TempUserConfig {
		
		String enable = "0"; // 是否开启
		int bindDelay = 60 * 60; // 绑定提示时间
	}
	
	// 解析配置
	private CfgItem parseItem(JSONObject data) {
		CfgItem item = null;
		try {
			item = new CfgItem();
			if (data.has("enable")) {
				item.enable = data.getString("enable");
			}
			if (data.has("msg")) {
				item.msg = data.getString("msg");
			}
			if (data.has("startTime")) {
				// startTime is given in seconds and stored in milliseconds. A value that is not a
				// number becomes 0, which isDisabled treats as having no start time.
				item.startTime = optLong(data, "startTime") * 1000;
			}
			if (data.has("servers")) {
				item.servers = data.getString("servers");
			}
		} catch (JSONException e) {
			item = null;
			e.printStackTrace();
		}
		return item;
	}
	
	private CfgItem parseItemByKey(JSONObject object, String key) {
		CfgItem item = null;
		try {
			if (object.has(key)) {
				item = parseItem(object.getJSONObject(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * 解析游客配置
	 */
	private TempUserConfig parseTempUser(JSONObject data, String key) {
		TempUserConfig config = null;
		if (data.has(key)) {
			try {
				JSONObject item = data.getJSONObject(key);
				config = new TempUserConfig();
				if (item.has("enable")) {
					config.enable = item.getString("enable");
				}
				if (item.has("bindDelay")) {
					// If enable was read but bindDelay is not an int, the exception still leaves
					// config returned, with enable set and the delay at its default of 3600.
					config.bindDelay = item.getInt("bindDelay");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return config;
	}
	
	/**
	 * 解析配置
	 * @param cfg
	 */
	protected void parseConfig(String cfg) {
		// 重置数据
		exitDlgItem = null;
		
		payItem = null;
		
		loginItem = null;
		
		serverTimeMs = 0;
		localTimeMs = 0;
		pluginItems.clear();
		
		// tempUserConfig is not cleared with the others, so blank or unparsable input keeps the
		// previous guest settings and still notifies listeners with code 0.
		int code = 0;
		if (cfg != null && cfg.trim().length() != 0) {
			
			// 配置替换
			String s = cfg.replace("[]", "{}");
			try {
				JSONObject data = new JSONObject(s);
				
				// 解析退出框配置
				exitDlgItem = parseItemByKey(data, "exitDlg");
				
				// 解析支付配置
				payItem = parseItemByKey(data, "pay");
				
				loginItem = parseItemByKey(data, "login");
				
				// 游客配置
				tempUserConfig = parseTempUser(data, "tempUser");
				
				// 解析服务器时间
				if (data.has("serverTime")) {
					serverTimeMs = optLong(data, "serverTime") * 1000;
					localTimeMs = System.currentTimeMillis();
				}
				
				// Success is fixed before plugins are read, so a malformed plugins list still
				// reports code 1 and keeps any entries added before the failure.
				code = 1;
				
				if (data.has("plugins")) {
					JSONArray plugins = data.getJSONArray("plugins");
					
					for (int i = 0; i < plugins.length(); i++) {
						JSONObject item = plugins.getJSONObject(i);
						if (item.has("id")) {
							// A repeated id replaces the earlier item.
							String key = "" + item.getString("id");
							CfgItem itemTemp = parseItem(item);
							if (itemTemp != null) {
								pluginItems.put(key, itemTemp);
							}
						} else {
							LogUtil.i("err: " + plugins);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// 回调
		notifyListeners(code);
	}
	
	public void addConfigResultListener(SsjjFNListener listener) {
		resultListeners.add(listener);
	}
	
	private void notifyListeners(int code) {
		try {
			// Each parse notifies all non-null listeners, but an exception from one listener ends
			// the loop, so later listeners miss that round.
			for (SsjjFNListener listener : resultListeners) {
				if (listener != null) {
					listener.onCallback(code, "", null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Map<String, CfgItem> getPluginItems() {
		// Returns the live map, which the next parseConfig clears and refills.
		return pluginItems;
	}
	
	private long optLong(JSONObject data, String key) {
		long temp = 0;
		try {
			temp = data.getLong(key);
		} catch (JSONException e) {
			
		}
		return temp;
	}
	
	/**
	 * 是否屏蔽
	 * @param type
	 * @return
	 */
	public boolean isDisabled(int type) {
		boolean disabled = true;
		CfgItem item = null;
		switch (type) {
		case SsjjFNConfig.TYPE_EXIT_DIALOG:
			item = exitDlgItem;
			break;
		case 2:
			item = payItem;
			break;
		case 1:
			item = loginItem;
			break;
		default:
			break;
		}
		
		// Only an item whose enable is exactly "0" can be disabled; a missing item, an unknown
		// type or any other enable value gives false. The exit dialog is then disabled outright,
		// while pay and login stay enabled until startTime passes on the estimated server clock.
		if (item != null && item.enable != null && item.enable.equals("0")) {
			// 退出框不判断时间
			if (type != SsjjFNConfig.TYPE_EXIT_DIALOG) {
				if (item.startTime <= 0) {
					disabled = false;
				} else {
					// Estimated server time is local time plus (serverTimeMs - localTimeMs). With
					// startTime 1,000,000, a server 5,000 ms ahead and a local time of 990,000,
					// tempS is 5,000 and the feature stays on. At a local time of 996,000, tempS
					// is -1,000 and the feature is disabled.
					long tempS = item.startTime - System.currentTimeMillis() - (serverTimeMs - localTimeMs);
					if (tempS < 0) {
						disabled = true;
					} else {
						disabled = false;
					}
				}
			}
		} else {
			disabled = false;
		}
		
		return disabled;
	}
	
}
