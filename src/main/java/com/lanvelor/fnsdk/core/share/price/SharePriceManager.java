/*
 * Drives the share-price feature: it validates role data and sends init/stop or configuration
 * requests, parses the configuration into per-action layout data, and builds share images by first
 * fetching every referenced image or font. All requests and downloads run as AsyncTasks on a
 * five-thread pool held by the singleton. A successful configuration response fills actionDatas,
 * which createShareImage later searches by action name, so the configuration must be fetched
 * before an image can be built, and init empties it again. loginData, cached by
 * getSharePriceConfig, only tags failure statistics.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.ShareStat;
import com.lanvelor.fnsdk.core.share.page.SharePageConfig;
import com.lanvelor.fnsdk.core.share.process.ActionData;
import com.lanvelor.fnsdk.core.share.process.CfgData;
import com.lanvelor.fnsdk.core.share.process.CfgItem;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharePriceManager {
	
	/**
	 * Eagerly created single instance; all state below is shared by every caller of getInstance.
	 */
	private static SharePriceManager instance = new SharePriceManager();
	/**
	 * Pool for every task started through execAsyncTask; init replaces it.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	
	/**
	 * Layouts from the last successful configuration response, one per action; replaced as a whole
	 * on each such response.
	 */
	private final List<ActionData> actionDatas;
	/**
	 * Identity from the most recent getSharePriceConfig call; null until then, and init does not
	 * reset it.
	 */
	private LoginData loginData;
	
	private SharePriceManager() {
		actionDatas = new ArrayList<ActionData>();
		loginData = null;
	}
	
	public static SharePriceManager getInstance() {
		return instance;
	}
	
	/**
	 * Empties the cached layouts and swaps in a fresh pool; shutdown lets tasks already submitted
	 * finish on the old pool but rejects new ones.
	 */
	public void init(Context ctx) {
		actionDatas.clear();
		if (!executor.isShutdown()) {
			executor.shutdown();
		}
		executor = Executors.newFixedThreadPool(5);
	}
	
	/**
	 * 初始化或停止减价分享
	 */
	public void initOrStopSharePrice(Context ctx, SsjjFNParams param, SsjjFNListener listener) {
		// type is sent as the request's type field and, not being "default", routes the response
		// to handleInitOrStopResponse, where "init" or "stop" picks the failure message.
		String uid = param.get("uid");
		String roleId = param.get("roleId");
		String roleName = param.get("roleName");
		String roleLevel = param.get("roleLevel");
		String serverId = param.get("serverId");
		String serverName = param.get("serverName");
		String callbackInfo = param.get("callbackInfo");
		String type = param.get("type");

		postRequest(ctx, uid, roleId, roleName, roleLevel, serverId, serverName,
					callbackInfo, type, SsjjFNLang.URL_INIT_SHARE_PRICE, listener);
	}
	
	/**
	 * 获取分享所需配置
	 */
	public void getSharePriceConfig(Context ctx, SsjjFNParams param, SsjjFNListener listener) {
		final String uid = param.get("uid");
		final String roleId = param.get("roleId");
		final String roleName = param.get("roleName");
		final String roleLevel = param.get("roleLevel");
		final String serverId = param.get("serverId");
		final String serverName = param.get("serverName");
		String callbackInfo = param.get("callbackInfo");
		
		//缓存login数据
		loginData = new LoginData();
		// Cached before validation, so even a request that postRequest rejects replaces the
		// identity used by later failure statistics.
		loginData.uid = uid;
		loginData.roleId = roleId;
		loginData.roleName = roleName;
		loginData.roleLevel = roleLevel;
		loginData.serverId = serverId;
		loginData.serverName = serverName;
		
		// "default" routes the response to handleConfigResponse and keeps type out of the request
		// parameters.
		String type = "default";
		postRequest(ctx, uid, roleId, roleName, roleLevel,
					serverId, serverName, callbackInfo, type,
					SsjjFNLang.URL_GET_SHARE_PRICE_CFG,
					new ConfigLoadListener(this, param, ctx, listener));
	}
	
	/**
	 * Rejects null, blank and the literal text "null" in any case, e.g. " " or "NULL".
	 */
	boolean isNotEmpty(String v) {
		return v != null && v.trim().length() > 0 && !"null".equalsIgnoreCase(v);
	}
	/**
	 * Stricter check for ids: also rejects "0", so uid "0" fails validation while roleName "0"
	 * passes.
	 */
	private boolean isMeaningful(String v) {
		return v != null && v.trim().length() > 0 && !("0".equalsIgnoreCase(v) || "null".equalsIgnoreCase(v));
	}
	/**
	 * 请求函数
	 */
	private void postRequest(Context ctx, String uid, String roleId, String roleName,
							 String roleLevel, String serverId, String serverName, 
							 String callbackInfo, String type, String url,
							 SsjjFNListener listener) {
		//检测参数是否有问题
		if (ctx == null) {
			// Validation failures report code 1 with null parameters, unlike the empty parameters
			// used after later failures.
			if (listener != null) {
				listener.onCallback(1, "请先初始化蜂鸟sdk", null);
			}
			return;
		}
		// Every bad field is collected before reporting; e.g. uid "0" and a null serverName each
		// append one line, so both are named in a single callback.
		String errorMsg = "";
		if (!isMeaningful(uid)) {
			errorMsg += "\nuid: " + uid;
		}
		if (!isMeaningful(roleId)) {
			errorMsg += "\nroleId: " + roleId;
		}
		if (!isNotEmpty(roleName)) {
			errorMsg += "\nroleName: " + roleName;
		}
		if (!isNotEmpty(roleLevel)) {
			errorMsg += "\nroleLevel: " + roleLevel;
		}
		if (!isNotEmpty(serverId)) {
			errorMsg += "\nserverId: " + serverId;
		}
		if (!isNotEmpty(serverName)) {
			errorMsg += "\nserverName: " + serverName;
		}
		if (!isNotEmpty(type)) {
			errorMsg += "\ntype: " + type;
		}
		if (errorMsg != null && errorMsg.trim().length() > 0) {
			if (listener != null) {
				listener.onCallback(1, "输入有误，请重新设值：" + errorMsg, null);
			}
			return;
		}
		
		// Any exception while gathering device and SDK values ends the request with code 1 and
		// empty parameters; nothing is sent.
		SsjjFNParameters postParams = new SsjjFNParameters();
		
		try {
			postParams.add("fnpid", FNInfo.getFNPid());
			postParams.add("fnpidraw", FNInfo.getRawFNPid());
			postParams.add("client_id", FNInfo.getFNGid());

			postParams.add("uid", uid);
			postParams.add("roleId", roleId);
			postParams.add("roleName", roleName);
			postParams.add("roleLevel", roleLevel);
			postParams.add("serverName", serverName);
			postParams.add("serverId", serverId);

			// The signature hashes the fields in exactly this order, so reordering or changing any
			// term changes the sign value.
			postParams.add("sign", SsjjFNUtility.md5(roleId + roleName + uid + FNInfo.getFNPid() + serverName + FNInfo.getFNGid()));

			SsjjFNLogManager logMgr = SsjjFNLogManager.getInstance();

			postParams.add("did", logMgr.getmDid());
			postParams.add("device_id", logMgr.getmDid());
			postParams.add("appVersion", logMgr.getAppVersion());

			// 获取系统版本
			String osVersion = android.os.Build.VERSION.RELEASE;
			if (osVersion == null) {
				osVersion = "";
			}
			postParams.add("osVersion", osVersion);

			String model = android.os.Build.MODEL;// 设备型号
			if (model == null) {
				model = "";
			}
			postParams.add("device", model);

			postParams.add("mno", logMgr.getMno());

			postParams.add("nm", logMgr.getNm());

			// 渠道id
			postParams.add("channel", FNInfo.getFNChannel());
			postParams.add("channelSy", FNInfo.getSYChannel());

			logMgr.fillParam(postParams);
			
			// 包名
			String pkg = "";
			if (ctx != null) pkg = ctx.getPackageName();
			postParams.add("pkgName", pkg);

			// 平台
			postParams.add("os", "android");
			String deviceType = "android";
			postParams.add("deviceType", deviceType);
			
			//callbackInfo
			postParams.add("callback_info", callbackInfo == null ? "" : callbackInfo);
			
			//type
			if (!type.equalsIgnoreCase("default")) {
				// Only init/stop requests carry type; type is non-null here because validation
				// rejected null.
				postParams.add("type", type);
			}
		} catch (Exception e) {
			LogUtil.e("throw exception");
			if (listener != null) {
				listener.onCallback(1, "throw exception", new SsjjFNParams());
			}
			return;
		}
		// The task performs the request in the background and calls one of the handle methods
		// below with the response.
		execAsyncTask(new ShareRequestTask(this, ctx, url, postParams, type, listener), new String[0]);
	}
	
	/**
	 * 处理初始化分享和关闭分享的结果
	 */
	void handleInitOrStopResponse(Context ct, String result, String defaultErrorMsgKey, SsjjFNListener listener) {
		// Both outcomes reply with empty parameters; only the code and message differ.
		SsjjFNParams returnParams = new SsjjFNParams();
		// An empty or failed response is also recorded as a configuration failure statistic,
		// tagged with the cached identity if there is one.
		if (result == null || result.trim().length() == 0) {
			FNShareItem item = FNShareFactory.createText("");
			item.shareType = "";
			if (loginData != null) {
				item.uid = loginData.uid;
				item.roleId = loginData.roleId;
				item.roleName = loginData.roleName;
				item.serverId = loginData.serverId;
			}
			String msg = "返回值为空";
			ShareStat.getInstance().shareStat(ct, item, ShareStat.STATUS_GET_CONFIG_FAIL, msg);
			if (listener != null) {
				listener.onCallback(1, msg, returnParams);
			}
			return;
		}
		String msg = "";
		try {
			JSONObject json = new JSONObject(result);
			int code = json.getInt("code");
			if (json.has("msg")) {
				msg = json.getString("msg");
			}
			// Server code 1 means success; the server message is passed through.
			if (code == 1) {
				if (listener != null) {
					listener.onCallback(0, msg, returnParams);
				}
			} else {
				// Other codes replace the server message with a fixed one for "init" or "stop";
				// any other type keeps the server message.
				if (defaultErrorMsgKey.equalsIgnoreCase("init")) {
					msg = "初始化减价分享失败";
				} else if (defaultErrorMsgKey.equalsIgnoreCase("stop")) {
					msg = "停止减价分享失败";
				}
				if (listener != null) {
					listener.onCallback(1, msg, returnParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onCallback(1, "get Json error " + result, new SsjjFNParams());
			}
		}
	}
	
	/**
	 * 处理获取分享配置的结果
	 */
	void handleConfigResponse(Context ct, String result, SsjjFNListener listener) {
		// msg starts as a generic failure text and is overwritten by the server message or the
		// exception text as parsing proceeds.
		String msg = "获取失败";
		boolean success = false;
		SsjjFNParams returnParams = new SsjjFNParams();
		SharePriceConfig priceConfig = null;
		if (result != null && result.trim().length() > 0) {
			try {
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				if (json.has("msg")) {
					msg = json.getString("msg");
				}
				if (code == 1) {
					JSONArray data = json.getJSONArray("data");
					// Cleared only after code 1 and an array under data are confirmed, so a
					// rejected response keeps the previous layouts; an exception partway through
					// leaves just the entries parsed so far.
					actionDatas.clear();
					for (int i = 0, len = data.length(); i < len; i++) {
						ActionData actionData = parseActionData(data.getJSONObject(i));
						// Entries missing a required field are skipped rather than failing the
						// whole response.
						if (actionData == null) {
							continue;
						}
						actionDatas.add(actionData);
						
						String action = "action = " + actionData.action + ", key = ";
						if (actionData.list != null) {
							for (CfgItem item : actionData.list) {
								action += item.key + "/";
							}
						}
						LogUtil.i("" + action);
					}
					// The price block is optional for reaching success here, but without it the
					// listener still gets code 1 below.
					if (json.has("price")) {
						JSONObject priceObj = json.getJSONObject("price");
						priceConfig = parsePriceConfig(priceObj);
					}
					success = true;
				} else {
					// E.g. code 2 with msg "busy" gives "(2) busy".
					msg = "(" + code + ") " + msg;
				}
			} catch (Exception e) {
				// Parse errors report the exception message followed by the raw response text.
				msg = e.getMessage() + ":\n" + result;
				LogUtil.e("get share img cfg err: " + msg);
			}
		} else {
			FNShareItem item = FNShareFactory.createText("");
			item.shareType = "";
			if (loginData != null) {
				item.uid = loginData.uid;
				item.roleId = loginData.roleId;
				item.roleName = loginData.roleName;
				item.serverId = loginData.serverId;
			}
			ShareStat.getInstance().shareStat(ct, item, ShareStat.STATUS_GET_PRICE_CONFIG_FAIL, "返回值为空");
			if (listener != null) {
				listener.onCallback(1, "返回值为空", returnParams);
			}
			return;
		}
		
		// Both a non-1 code and a parse error end here as a price-config failure statistic plus
		// code 1.
		if (!success) {
			FNShareItem item = FNShareFactory.createText("");
			item.shareType = "";
			if (loginData != null) {
				item.uid = loginData.uid;
				item.roleId = loginData.roleId;
				item.roleName = loginData.roleName;
				item.serverId = loginData.serverId;
			}
			ShareStat.getInstance().shareStat(ct, item, ShareStat.STATUS_GET_PRICE_CONFIG_FAIL, "" + msg);
			if (listener != null) {
				listener.onCallback(1, "" + msg, returnParams);
			}
		} else {
			if (listener != null) {
				// Success needs both code 1 and a price block; only then are its five fields
				// returned with code 0.
				if (priceConfig != null) {
					returnParams.add("url", priceConfig.url);
					returnParams.add("iconurl", priceConfig.iconurl);
					returnParams.add("title", priceConfig.title);
					returnParams.add("desc", priceConfig.desc);
					returnParams.add("qrcode", priceConfig.qrcode);
					if (listener != null) {
						listener.onCallback(0, "" + msg, returnParams);
					}
				} else if (listener != null) {
					listener.onCallback(1, "" + msg, returnParams);
				}
			}
		}
	}
	
	/**
	 * action, bgw, bgh and list, with each item's key, type, defval, forceshow and cfg, are
	 * required: one missing or mistyped value makes the whole action null. copywriters is
	 * optional.
	 */
	private ActionData parseActionData(JSONObject o) {
		ActionData item = new ActionData();
		try {
			item.action = o.getString("action");
			item.bgw = o.getInt("bgw");
			item.bgh = o.getInt("bgh");
			item.list = new ArrayList<CfgItem>();
			JSONArray array = o.getJSONArray("list");
			for (int i = 0, len = array.length(); i < len; i++) {
				JSONObject cfgObj = array.getJSONObject(i);
				CfgItem cfg = new CfgItem();
				cfg.key = cfgObj.getString("key");
				cfg.type = cfgObj.getString("type");
				cfg.defval = cfgObj.getString("defval");
				// forceshow counts as true only for "1", ignoring case.
				cfg.forceShow = "1".equalsIgnoreCase(cfgObj.getString("forceshow"));
				JSONObject data = cfgObj.getJSONObject("cfg");
				cfg.data = parseCfgData(data);
				item.list.add(cfg);
			}
			item.pageConfigs = new ArrayList<SharePageConfig>();
			if (o.has("copywriters")) {
				JSONArray configs = o.getJSONArray("copywriters");
				for (int i = 0, len = configs.length(); i < len; i++) {
					JSONObject json = configs.getJSONObject(i);
					SharePageConfig config = parsePageConfig(json);
					item.pageConfigs.add(config);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}
	
	/**
	 * Returns the default only when the key is absent or getString throws; a present key always
	 * wins.
	 */
	private String optStringOrDefault(JSONObject o, String key, String defaultValue) {
		String value = defaultValue;
		if (o.has(key)) {
			try {
				value = o.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	private String optString(JSONObject o, String key) {
		return optStringOrDefault(o, key, "");
	}
	private int optIntValue(JSONObject o, String key) {
		return optInt(o, key, 0);
	}
	/**
	 * Missing, blank or "null" text and unparsable numbers all give the default; e.g. "12" gives
	 * 12 and "12.5" gives the default.
	 */
	private int optInt(JSONObject o, String key, int defaultValue) {
		int value = defaultValue;
		String json = optString(o, key);
		if (isNotEmpty(json)) {
			try {
				value = Integer.parseInt(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	private float optFloatValue(JSONObject o, String key) {
		return optFloat(o, key, 0.0f);
	}
	/**
	 * Same fallback rules as optInt, parsed with Float.parseFloat; e.g. rotation "90" gives 90.0.
	 */
	private float optFloat(JSONObject o, String key, float defaultValue) {
		float value = defaultValue;
		String json = optString(o, key);
		if (isNotEmpty(json)) {
			try {
				value = Float.parseFloat(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	private CfgData parseCfgData(JSONObject o) {
		CfgData data = new CfgData();
		try {
			data.x = optIntValue(o, "x");
			data.y = optIntValue(o, "y");
			data.w = optIntValue(o, "w");
			data.h = optIntValue(o, "h");
			data.size = optIntValue(o, "size");
			data.align = optString(o, "align");
			data.font = optString(o, "font");
			data.style = optString(o, "style");
			data.rotation = optFloatValue(o, "rotation");
			data.fixType = optString(o, "fixtype");
			String color = optString(o, "color");
			// An absent color leaves data.color as CfgData set it; an unparsable one falls back to
			// black.
			if (isNotEmpty(color)) {
				try {
					data.color = Color.parseColor(color);
				} catch (Exception e) {
					LogUtil.e("color value is not correct: " + color);
					data.color = Color.BLACK;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	private SharePageConfig parsePageConfig(JSONObject json) {
		SharePageConfig config = new SharePageConfig();
		try {
			config.size = optIntValue(json, "size");
			String color = optString(json, "color");
			if (isNotEmpty(color)) {
				// An unparsable color throws out of this block, leaving font, style and text unset
				// while size is kept; the partly filled config is still returned and added.
				config.color = Color.parseColor(color);
			}
			config.font = optString(json, "font");
			config.style = optString(json, "style");
			config.text = optString(json, "text");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}
	
	/**
	 * Every field falls back to an empty string, and the config object is returned even if parsing
	 * fails.
	 */
	private SharePriceConfig parsePriceConfig(JSONObject json) {
		SharePriceConfig config = new SharePriceConfig();
		try {
			config.url = optString(json, "url");
			config.iconurl = optString(json, "iconurl");
			config.title = optString(json, "title");
			config.desc = optString(json, "desc");
			config.qrcode = optString(json, "qrcode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}
	
	//////////下面是图片下载相关//////////
	
	private void downloadImages(Context ct, ActionData actionData,
								SsjjFNParams param, SsjjFNListener listener) {
		//利用map避免重复下载同一张图
		Map<String, String> urlMap = new HashMap<String, String>();
		//parse
		if (actionData.list != null) {
			// URLs from each item's default value, its font and the caller's value for the item's
			// key are gathered as map keys, so a URL used twice is fetched once.
			for (CfgItem item : actionData.list) {
				//默认url
				if (isUrl(item.defval)) {
					urlMap.put(item.defval, item.defval);
				}
				//font
				if (item.data != null && isUrl(item.data.font)) {
					urlMap.put(item.data.font, item.data.font);
				}
				//params传的url
				if (param != null) {
					String url = param.get(item.key);
					if (isUrl(url)) {
						urlMap.put(url, url);
					}
				}
			}
		}
		//判断是否需要等待
		Set<String> urlSet = urlMap.keySet();
		// With nothing to fetch, the listener is told success at once, with null parameters, and
		// no wait task starts.
		if (urlSet == null || urlSet.size() == 0) {
			listener.onCallback(0, "没url下载", null);
			return ;
		}
		//下载
		final CountDownLatch latch = new CountDownLatch(urlSet.size());
		// The latch starts at the number of distinct URLs; each download gets a CountDownListener
		// built on it, and WaitLatchTask is given the latch and the listener.
		for (String url : urlSet) {
			downloadIfUrl(ct, url, new CountDownListener(this, latch));
		}
		execAsyncTask(new WaitLatchTask(this, latch, listener), new String[0]);
	}
	
	//判断是否是网络url
	public static boolean isUrl(String url) {
		return url != null && url.toLowerCase().startsWith("http");
	}
	
	//如果是url，就下载
	private void downloadIfUrl(Context ct, String url, SsjjFNListener listener) {
		if (isUrl(url)) {
			downloadFile(ct, url, listener);
		} else {
			listener.onCallback(1, "url无效 " + url, null);
		}
	}
	
	private void downloadFile(Context ct, String url, SsjjFNListener listener) {
		String path = getFilePath(ct, url);
		File f = new File(path);
		// A file already at the final cache path counts as downloaded and succeeds at once; a
		// leftover .tmp file does not count.
		if (f.exists()) {
			LogUtil.i("下载取消。已下载: " + url);
			listener.onCallback(0, "", null);
		} else {
			// The download task gets the .tmp path and the final path separately.
			String tmpPath = path + ".tmp";
			execAsyncTask(new ImageDownloadTask(this, ct, url, tmpPath, tmpPath, path, listener), new String[0]);
		}
	}
	
	/**
	 * The name depends only on the URL's MD5, so the same URL always maps to the same cache file
	 * under the app's folder on external storage; the folder is created as a side effect.
	 */
	public static String getFilePath(Context ct, String url) {
		String md5 = SsjjFNUtility.md5(url);
		String fileName = "f" + md5 + ".0";
		String savePath = Environment.getExternalStorageDirectory() + "/Android/data/" + ct.getPackageName() + "/fnshare_cache";
		File d = new File(savePath);
		if (!d.exists())
			d.mkdirs();
		savePath += "/" + fileName;
		return savePath;
	}
	
	/**
	 * Needs a prior successful configuration response; checks param, a non-empty action and loaded
	 * layouts, each failure reporting code 1 with null parameters.
	 */
	public void createShareImage(Context ct, SsjjFNParams param, SsjjFNListener listener) {
		//check param
		if (param == null) {
			LogUtil.e("param 不能为null");
			if (listener != null) {
				listener.onCallback(1, "param 不能为null", null);
			}
			return ;
		}
		
		//get action
		String action = param.get("action");
		if (!isNotEmpty(action)) {
			LogUtil.e("action 字段不能为空");
			if (listener != null) {
				listener.onCallback(1, "action 字段不能为空", null);
			}
			return ;
		}
		
		//判断是否有数据
		if (actionDatas == null || actionDatas.size() == 0) {
			LogUtil.e("分享配置项为空");
			if (listener != null) {
				listener.onCallback(1, "分享配置项为空", null);
			}
			return ;
		}
		
		//找出action配置
		ActionData info = null;
		// The first layout whose action matches, ignoring case, is used.
		for (ActionData data : actionDatas) {
			if (action.equalsIgnoreCase(data.action)) {
				info = data;
				break;
			}
		}
		
		//没找到
		if (info == null) {
			String msg = "无此action配置项: " + action;
			LogUtil.e(msg);
			if (listener != null) {
				listener.onCallback(1, msg, null);
			}
			return ;
		}
		
		//继续下载需要的图片、字体等
		downloadImages(ct, info, param,
					   new ShareImageListener(this, param, info, ct, listener));
	}
	
	/**
	 * Runs the task on the shared pool; if executeOnExecutor throws, it falls back to execute().
	 */
	public <Params, Progress, Result> void execAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params) {
		// Below API 11 executeOnExecutor does not exist, so the default execute() is used.
		if (Build.VERSION.SDK_INT > 10) {
			try {
				task.executeOnExecutor(executor, params);
			} catch (Throwable t) {
				task.execute(params);
			}
		} else {
			task.execute(params);
		}
	}
	
}
