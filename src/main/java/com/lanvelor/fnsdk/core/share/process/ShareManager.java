/*
 * Holds the share-image configuration fetched from a server and drives the work built on it:
 * listing actions and their keys, downloading the images and fonts an action needs, merging text,
 * and reporting app-link clicks back to the server. loadShareConfig must run first;
 * createShareImage and mergeTextToImage fail with an error until the shared actionList is filled.
 * Every network or file step runs as an AsyncTask through execAsyncTask on the shared pool of five
 * threads. Results reach the caller only through SsjjFNListener callbacks, with code 0 for success
 * and 1 for an error message.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.lanvelor.fnsdk.core.EnvConfig;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.share.page.SharePageConfig;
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

/**
 * Eager singleton, so every caller and every task shares one actionList, one configLoaded flag and
 * one executor.
 */
public class ShareManager {
	private static ShareManager instance = new ShareManager();
	
	/**
	 * Pool that execAsyncTask submits to; init replaces it, so tasks started later use the new
	 * pool.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	private ShareManager(){
	};
	public static ShareManager getInstance(){
		return instance;
	}
	/**
	 * Parsed actions from the last config load, searched in list order so the first matching entry
	 * wins.
	 */
	final List<ActionData> actionList = new ArrayList<ActionData>();
	/**
	 * Lets the "config empty" errors tell a config that was never loaded apart from one that
	 * loaded with no actions.
	 */
	boolean configLoaded = false;

	/**
	 * Resets the cached config and swaps in a fresh pool, shutting the old one down first when it
	 * is still open.
	 */
	public void init(Context ctx){
		actionList.clear();
		configLoaded = false;
		if (!executor.isShutdown()){
			executor.shutdown();
		}
		executor = Executors.newFixedThreadPool(5);
	}
	
	/**
	 * Reports only the action names; an empty list gives code 1, which covers both "not loaded"
	 * and "loaded with no actions".
	 */
	public void getShareImageActionList(Context ctx, SsjjFNParams fnParams, SsjjFNListener fnListener) {
		SsjjFNParams params = new SsjjFNParams();
		List<String> actions = new ArrayList<String>();
		if (actionList.size() > 0){
			for (ActionData action : actionList) {
				actions.add(action.action);
			}
		}
		params.addObj("actionList", actions);
		
		if (fnListener != null){
			if (actions.size() == 0){
				fnListener.onCallback(1, "无action列表，或未获取配置", params);
			}else{
				fnListener.onCallback(0, "", params);
			}
		}
	}

	/**
	 * Matches the action name exactly and case-sensitively, unlike createShareImage, which ignores
	 * case.
	 */
	public void getShareImageActionKeyList(Context ctx, SsjjFNParams fnParams, SsjjFNListener fnListener) {
		String errTip = null;
		String actionName = null;
		if (fnParams != null){
			actionName = fnParams.get("action");
		}
		SsjjFNParams params = new SsjjFNParams();
		List<String> keys = new ArrayList<String>();
		// A missing, blank or whitespace-only action leaves keyList empty and reports code 1.
		if (actionName != null && actionName.trim().length() > 0){
			boolean findAction = false;
			for (ActionData action : actionList) {
				if (actionName.equals(action.action)){
					findAction = true;
					if (action.list != null){
						for (CfgItem item : action.list) {
							// Each entry packs three fields with a pipe, e.g. key "name", type
							// "text", defval "Hero" gives "name|text|Hero".
							keys.add(item.key + "|" + item.type + "|" + item.defval);
						}
					}
					break;
				}
			}
			if (!findAction){
				errTip = "无此action：" + actionName; 
			}
		}else{
			errTip = "传入action参数有误";
		}
		params.addObj("keyList", keys);
		
		if (fnListener != null){
			if (errTip != null){
				fnListener.onCallback(1, "" + errTip, params);
			}else{
				fnListener.onCallback(0, "", params);
			}
		}
	}
	
	/**
	 * Maps a URL to a fixed cache path, so the same URL always gives the same file name and a file
	 * already downloaded can be reused.
	 */
	public static String getFilePath(Context ctx, String url){
		// The md5 of the URL keeps the name free of URL characters, and the "f" prefix and ".0"
		// suffix are fixed.
		String fileName = "f" + SsjjFNUtility.md5(url) + ".0";
		String folderPath = Environment.getExternalStorageDirectory() + "/Android/data/" + 
				ctx.getPackageName() + "/fnshare_cache"; 
		File f = new File(folderPath);
		if(!f.exists()){
			f.mkdirs();
		}
		return folderPath + "/" + fileName;
	}
	
	public static boolean isUrl(String value){
		return value != null && value.toLowerCase().startsWith("http");
	}
	
	private void downloadUrl(Context ctx, String url, SsjjFNListener fnListener) {
		if (isUrl(url)){
			downloadFile(ctx, url, fnListener);
		}else{
			fnListener.onCallback(1, "url无效 " + url, null);
		}
	}
	
	/**
	 * Gathers every URL one action can need, downloads them in parallel, and calls fnListener once
	 * all are done.
	 */
	private void downloadAllUrls(Context ctx, ActionData action, SsjjFNParams fnParams, SsjjFNListener fnListener) {
		// The map is used as a set, so a font URL shared by several items is downloaded only once.
		final Map<String, String> allUrls = new HashMap<String, String>();
		if (action.list != null){
			for (CfgItem cfg : action.list) {
				if (isUrl(cfg.defval)){
					allUrls.put(cfg.defval, cfg.defval);
				}
				if (cfg.data != null && isUrl(cfg.data.font)){
					allUrls.put(cfg.data.font, cfg.data.font);
				}
				// A caller value for an item's key is downloaded as well when it is a URL, so a
				// passed-in image can replace the default.
				if (fnParams != null){
					String value = fnParams.get(cfg.key);
					if (isUrl(value)){
						allUrls.put(value, value);
					}
				}
			}
		}
		// With no URLs the listener is called at once on the calling thread with code 0 and no
		// task is started.
		Set<String> set = allUrls.keySet();
		if (set == null || set.size() == 0){
			fnListener.onCallback(0, "没url下载", null);
			return;
		}
		// The latch starts at the number of unique URLs, and each download gets a listener holding
		// that latch.
		final CountDownLatch cdl = new CountDownLatch(set.size());
		for (String url : set) {
			downloadUrl(ctx, url, new LatchReleaseListener(this, cdl));
		}

		// The waiting task runs on the pool, so the caller's thread is not blocked while downloads
		// finish.
		execAsyncTask(new LatchAwaitTask(this, cdl, fnListener));
	}
	
	/**
	 * Reads seven fields from fnParams and passes them on; the checks and the request live in
	 * requestShareConfig.
	 */
	public void loadShareConfig(Context ctx, SsjjFNParams fnParams, SsjjFNListener fnListener) {
		String uid = fnParams.get("uid");
		String roleId = fnParams.get("roleId");
		String roleName = fnParams.get("roleName");
		String roleLevel = fnParams.get("roleLevel");
		String serverId = fnParams.get("serverId");
		String serverName = fnParams.get("serverName");
		String callbackInfo = fnParams.get("callbackInfo");
		
		requestShareConfig(ctx, uid, roleId, roleName, roleLevel, serverId, serverName, callbackInfo, fnListener);
	}
	
	/**
	 * Checks run in this order: params present, action text valid, config loaded and not empty,
	 * action found; the first failure returns code 1.
	 */
	public void createShareImage(Context ctx, SsjjFNParams fnParams, SsjjFNListener fnListener){
		if(fnParams == null){
			String err = "param 不能为null";
			LogUtil.e(err);
			if(fnListener != null){
				fnListener.onCallback(1, err, null);
			}
			return;
		}
		
		String action = fnParams.get("action");
		if (!isValidText(action)) {
			String err = "action 字段不能为空";
			LogUtil.e(err);
			if(fnListener != null){
				fnListener.onCallback(1, err, null);
			}
			return;
		}
		
		// configLoaded decides which of the two messages is reported when the list is empty.
		if (actionList == null || actionList.size() == 0){
			String err = "分享配置项为空";
			if (!configLoaded){
				err = "分享配置未加载，请先调用 loadShareConfig 接口";
			}
			LogUtil.e(err);
			if(fnListener != null){
				fnListener.onCallback(1, err, null);
			}
			return;
		}
		
		ActionData locActionData = null;
		// Action names match here regardless of case, so "Invite" finds an entry named "invite".
		for (ActionData cfg : actionList) {
			if (action.equalsIgnoreCase(cfg.action)){
				locActionData = cfg;
				break;
			}
		}
		
		if (locActionData == null){
			String err = "无此action配置项: " + action;
			LogUtil.e(err);
			if(fnListener != null){
				fnListener.onCallback(1, err, null);
			}
			return;
		}
		
		// 把所有的图片/字体下载下来
		downloadAllUrls(ctx, locActionData, fnParams, new ShareImageDownloadListener(this, fnParams, locActionData, ctx, fnListener));
	}
	
	/**
	 * Runs the same checks as createShareImage and also needs at least one text entry parsed from
	 * "copywriters" before it downloads anything.
	 */
	public void mergeTextToImage(Context ctx, SsjjFNParams fnParams, SsjjFNListener fnListener){
		if(fnParams == null){
			String err = "param 不能为null";
			LogUtil.e(err);
			if(fnListener != null){
				fnListener.onCallback(1, err, null);
			}
			return;
		}
		
		String action = fnParams.get("action");
		if (!isValidText(action)) {
			String err = "action 字段不能为空";
			LogUtil.e(err);
			if(fnListener != null){
				fnListener.onCallback(1, err, null);
			}
			return;
		}
		
		if (actionList == null || actionList.size() == 0){
			String err = "分享配置项为空";
			if (!configLoaded){
				err = "分享配置未加载，请先调用 loadShareConfig 接口";
			}
			LogUtil.e(err);
			if(fnListener != null){
				fnListener.onCallback(1, err, null);
			}
			return;
		}
		
		ActionData locActionData = null;
		for (ActionData cfg : actionList) {
			if (action.equalsIgnoreCase(cfg.action)){
				locActionData = cfg;
				break;
			}
		}
		
		if (locActionData == null){
			String err = "无此action配置项: " + action;
			LogUtil.e(err);
			if(fnListener != null){
				fnListener.onCallback(1, err, null);
			}
			return;
		}
		
		// parseActionData always sets pageConfigs to a list, so an empty list means the server
		// sent no text entries.
		List<SharePageConfig> pageConfigs = locActionData.pageConfigs;
		if (pageConfigs == null || pageConfigs.size() == 0){
			String err = "后台没配置文本, 请联系蜂鸟技术配置";
			LogUtil.e(err);
			if(fnListener != null){
				fnListener.onCallback(1, err, null);
			}
			return;
		}
		
		// 先下载图片/字体，再合成文本
		downloadAllUrls(ctx, locActionData, fnParams, new ShareTextMergeListener(this, ctx, fnParams, fnListener, pageConfigs));
	}
	
	/**
	 * Reads the value as a string and parses it; a blank, "null" or unparsable value keeps defVal,
	 * e.g. "1.5" gives 1.5 and "abc" gives defVal.
	 */
	private float optFloat(JSONObject json, String key, float defVal){
		String val = optString(json, key);
		float off = defVal;
		if (isValidText(val)){
			try {
				off = Float.parseFloat(val);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return off;
	}
	/**
	 * The value must be a whole number, so "12" gives 12 while "12.5" fails to parse and gives
	 * defVal.
	 */
	private int optInt(JSONObject json, String key, int defVal){
		String val = optString(json, key);
		int off = defVal;
		if (isValidText(val)){
			try {
				off = Integer.parseInt(val);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return off;
	}
	private int optIntOrZero(JSONObject json, String key){
		return optInt(json, key, 0);
	}
	private float optFloatOrZero(JSONObject json, String key){
		return optFloat(json, key, 0);
	}

	/**
	 * Checks the role fields, builds a signed request, and hands the network call to
	 * ShareConfigLoadTask on the pool.
	 */
	private void requestShareConfig(Context ctx, 
			String uid, String roleId, String roleName, String roleLevel,
			String serverId, String serverName, String callbackInfo, SsjjFNListener fnListener) {
		
		// Cleared before any check, so a failed or rejected request leaves createShareImage
		// reporting that the config is not loaded.
		configLoaded = false;
		if (ctx == null){
			fnListener.onCallback(1, "请先初始化蜂鸟sdk", null);
			return;
		}
		
		// Every bad field is added on its own line, so one callback lists all invalid inputs at
		// once.
		String err = "";
		// Ids also reject "0", while the other fields only need non-blank text that is not "null".
		if (!isValidId(uid)){
			err = err + "\nuid: " + uid;
		}
		if (!isValidId(roleId)){
			err = err + "\nroleId: " + roleId;
		}
		if (!isValidText(roleName)){
			err = err + "\nroleName: " + roleName;
		}
		if (!isValidText(roleLevel)){
			err = err + "\nroleLevel: " + roleLevel;
		}
		if (!isValidText(serverId)){
			err = err + "\nserverId: " + serverId;
		}
		if (!isValidText(serverName)){
			err = err + "\nserverName: " + serverName;
		}
		if (err != null && err.trim().length() > 0){
			fnListener.onCallback(1, "输入有误，请重新设值：" + err, null);
			return;
		}

		String url = SsjjFNLang.URL_GET_SHARE_CFG;
		SsjjFNParameters params = new SsjjFNParameters();
		try {
			params.add("fnpid", FNInfo.getFNPid());
			params.add("fnpidraw", FNInfo.getRawFNPid());
			params.add("client_id", FNInfo.getFNGid());
			params.add("uid", uid);
			params.add("roleId", roleId);
			params.add("roleName", roleName);
			params.add("roleLevel", roleLevel);
			params.add("serverName", serverName);
			params.add("serverId", serverId);
			// The sign is the md5 of six values joined with no separator in this order; changing
			// the order or a field changes the digest.
			params.add("sign", SsjjFNUtility.md5(roleId + roleName + uid + FNInfo.getFNPid() + serverName + FNInfo.getFNGid()));

			params.add("did", SsjjFNLogManager.getInstance().getmDid());
			params.add("device_id", SsjjFNLogManager.getInstance().getmDid());
			params.add("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
			params.add("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
			params.add("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
			params.add("mno", SsjjFNLogManager.getInstance().getMno());
			params.add("nm", SsjjFNLogManager.getInstance().getNm());

			params.add("channel", FNInfo.getFNChannel());
			params.add("channelSy", FNInfo.getSYChannel());
			// Extra log fields are added after the device fields and before pkgName, os and
			// deviceType.
			SsjjFNLogManager.getInstance().fillParam(params);
			String packageName = ctx==null?"":ctx.getPackageName();
			params.add("pkgName", packageName);
			params.add("os", "android");
			params.add("deviceType", "android");
			params.add("callback_info", callbackInfo == null ? "" : callbackInfo);
		} catch (Exception e) {
		}

		// An exception while filling params skips the remaining adds, and the request is still
		// sent with whatever was added.
		execAsyncTask(new ShareConfigLoadTask(this, ctx, url, params, uid, roleId, roleName, serverId, fnListener));
        
	}

	/**
	 * Runs a task on the shared pool where executeOnExecutor exists (API 11 and above) and uses
	 * the default execute() otherwise.
	 */
	public <Params, Progress, Result> void execAsyncTask(AsyncTask<Params, Progress, Result> task, Params... execParams) {
		if (Build.VERSION.SDK_INT > 10){
			try {
				// If the pool rejects the task, for example after it was shut down, the task is
				// run with plain execute() instead.
				task.executeOnExecutor(executor, execParams);
			} catch (Throwable e) {
				// 线程池执行失败时改用默认方式执行
				task.execute(execParams);
			}
		}else{
			task.execute(execParams);
		}
	}
	
	/**
	 * Returns the data URI only for a VIEW intent in the BROWSABLE category, as when a browser
	 * link opens the app; otherwise it returns "".
	 */
	public String getClickLink(Intent intent){
		if (intent == null) {
			return "";
		}
		
		String action = intent.getAction();
		String url = "";
		
		if (Intent.ACTION_VIEW.equals(action)) {
			Set<String> cats = intent.getCategories();
			if (cats != null && cats.contains(Intent.CATEGORY_BROWSABLE)){
				Uri uri = intent.getData();
				if (uri != null){
					url = uri.toString();
				}
			}
		}
		
		return url;
	}
	
	/**
	 * Handles an app opened from a link: it tells an optional check listener and then reports the
	 * link to the server unless the link opts out.
	 */
	public void postLink(Context ctx, Intent intent, LoginData loginData){
		if (intent == null || ctx == null || loginData == null || loginData.uid == null){
			return;
		}
		ShareManager share = ShareManager.getInstance();
		String clickUrl = share.getClickLink(intent);
		if (clickUrl == null || clickUrl.trim().length() <= 0){
			return;
		}
		// A link without a scheme separator is ignored before either listener is called.
		if (!clickUrl.contains("://")){
			return;
		}
		LogUtil.i("open from url: " + clickUrl);
		
		// The callback info and both listeners are optional objects read from EnvConfig by fixed
		// keys.
		String callbackInfo = EnvConfig.getConfig("app_link_callback_info", "");
		Object checkListener = EnvConfig.getConfigObj("app_link_on_check_listener");
		// The check listener gets code 0 with the link and role data before the "fnnp=1" test, so
		// it runs even for links that are never posted.
		if (checkListener != null && checkListener instanceof SsjjFNListener){
			SsjjFNParams params = new SsjjFNParams();
			params.add("fromUrl", clickUrl);
			params.add("callbackInfo", callbackInfo);
			params.add("uid", loginData.uid);
			params.add("roleId", loginData.roleId);
			params.add("roleName", loginData.roleName);
			params.add("serverId", loginData.serverId);
			params.add("serverName", loginData.serverName);
			((SsjjFNListener)checkListener).onCallback(0, "succ", params);
		}
		
		SsjjFNListener postListener = null;
		Object listener = EnvConfig.getConfigObj("app_link_on_post_listener");
		if (listener != null && listener instanceof SsjjFNListener){
			postListener = (SsjjFNListener) listener;
		}
		
		// "fnnp=1" anywhere in the URL stops the post to the server.
		if (clickUrl.contains("fnnp=1")) {
			return;
		}
		
		postShareLink(ctx, 
				loginData.uid, loginData.roleId, loginData.roleName, loginData.roleLevel, 
				loginData.serverId, loginData.serverName, 
				callbackInfo, clickUrl, postListener);
	}

	/**
	 * Builds the signed link report and sends it through ShareActionRequestTask; postListener may
	 * be null.
	 */
	private void postShareLink(Context ctx, 
			String uid, String roleId, String roleName, String roleLevel,
			String serverId, String serverName, String callbackInfo, String clickUrl, SsjjFNListener postListener) {
		
		if (ctx == null){
			if (postListener != null){
				postListener.onCallback(1, "请先初始化蜂鸟sdk", new SsjjFNParams());
			}
			return;
		}

		String postLinkUrl = SsjjFNLang.URL_POST_LINK;
		SsjjFNParameters params = new SsjjFNParameters();
		try {
			params.add("fnpid", FNInfo.getFNPid());
			params.add("fnpidraw", FNInfo.getRawFNPid());
			params.add("client_id", FNInfo.getFNGid());
			params.add("uid", uid);
			params.add("roleId", roleId);
			params.add("roleName", roleName);
			params.add("roleLevel", roleLevel);
			params.add("serverName", serverName);
			params.add("serverId", serverId);
			// Same signing scheme as the config request, with the clicked URL appended at the end.
			params.add("sign", SsjjFNUtility.md5(roleId + roleName + uid + FNInfo.getFNPid() + serverName + FNInfo.getFNGid() + clickUrl));

			params.add("device_id", SsjjFNLogManager.getInstance().getmDid());
			params.add("callback_info", callbackInfo == null ? "" : callbackInfo);
			// The URL is encoded because it is sent as one parameter value and may hold its own
			// query characters.
			params.add("url", SsjjFNUtility.encodeUrlWord(clickUrl + ""));
			params.add("channel", FNInfo.getFNChannel());
			params.add("channelSy", FNInfo.getSYChannel());
			params.add("os", "android");
			params.add("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
			params.add("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
			params.add("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
            
			params.add("did", SsjjFNLogManager.getInstance().getmDid());
			params.add("mno", SsjjFNLogManager.getInstance().getMno());
			params.add("nm", SsjjFNLogManager.getInstance().getNm());
        
			SsjjFNLogManager.getInstance().fillParam(params);
			
			String packageName = ctx==null?"":ctx.getPackageName();
			params.add("pkgName", packageName);
			params.add("deviceType", "android");
		} catch (Exception e) {
		}
	      
		execAsyncTask(new ShareActionRequestTask(this, ctx, postLinkUrl, params, postListener, clickUrl, callbackInfo, uid, roleId, roleName, serverId, serverName));
        
    }

	/**
	 * Turns one item's "cfg" object into a CfgData; a missing number becomes 0 and a missing
	 * string becomes "".
	 */
	private CfgData parseCfgData(JSONObject cfg){
		CfgData data = new CfgData();
		try {
			data.x = optIntOrZero(cfg, "x");
			data.y = optIntOrZero(cfg, "y");
			data.w = optIntOrZero(cfg, "w");
			data.h = optIntOrZero(cfg, "h");

			data.size = optIntOrZero(cfg, "size");
			data.align = optString(cfg, "align");
			data.font = optString(cfg, "font");
			data.style = optString(cfg, "style");
			
			data.rotation = optFloatOrZero(cfg, "rotation");
			
			data.fixType = optString(cfg, "fixtype");
			
			// Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a color name; any
			// other value falls back to black, and a blank value leaves the default.
			String color = optString(cfg, "color");
			if (isValidText(color)){
				try {
					int intColor = Color.parseColor(color);
					data.color = intColor;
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
	
	/**
	 * A bad color here is not caught locally, so the outer catch returns the config with size set
	 * but font, style and text left unset.
	 */
	private SharePageConfig parsePageConfig(JSONObject cfg){
		SharePageConfig config = new SharePageConfig();
		try {
			config.size = optIntOrZero(cfg, "size");
			
			String color = optString(cfg, "color");
			if (isValidText(color)){
				int intColor = Color.parseColor(color);
				config.color = intColor;
			}
			config.font = optString(cfg, "font");
			config.style = optString(cfg, "style");
			config.text = optString(cfg, "text");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}
	
	/**
	 * Returns null when a required field is missing or has the wrong type, so one bad item drops
	 * the whole action.
	 */
	ActionData parseActionData(JSONObject json){
		ActionData data = new ActionData();
		try {
			// action, bgw, bgh and list are required, and each item needs key, type, defval,
			// forceshow and cfg.
			data.action = json.getString("action");
			data.bgw = json.getInt("bgw");
			data.bgh = json.getInt("bgh");
			data.list = new ArrayList<CfgItem>();
			JSONArray jArr = json.getJSONArray("list");
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jj = jArr.getJSONObject(i);
				CfgItem cfgItem = new CfgItem();
				cfgItem.key = jj.getString("key");
				cfgItem.type = jj.getString("type");
				cfgItem.defval = jj.getString("defval");
				
				// Only "1", compared ignoring case, turns forceShow on; any other value turns it
				// off.
				String forceshow = jj.getString("forceshow");
				cfgItem.forceShow = "1".equalsIgnoreCase(forceshow);
				
				JSONObject cfgJson = jj.getJSONObject("cfg");
				cfgItem.data = parseCfgData(cfgJson);
				
				data.list.add(cfgItem);
			}
			
			// "copywriters" is optional, and without it pageConfigs stays empty instead of null.
			data.pageConfigs = new ArrayList<SharePageConfig>();
			if (json.has("copywriters")){
				JSONArray copyArr = json.getJSONArray("copywriters");
				for (int i = 0; i < copyArr.length(); i++) {
					JSONObject jj = copyArr.getJSONObject(i);
					SharePageConfig config = parsePageConfig(jj);
					data.pageConfigs.add(config);
				}
			}
		} catch (Exception e) {
			// Setting data to null after the catch throws away fields parsed before the failure.
			e.printStackTrace();
			data = null;
		}
		return data;
	}
	
	/**
	 * An absent key gives "" instead of an exception, which is why the numeric readers above treat
	 * blank text as their default.
	 */
	private String optString(JSONObject json, String name) {
		return optStringOrDefault(json, name, "");
	}
	/**
	 * Checking has() first avoids the exception getString throws for a missing key; for a key that
	 * is present, getString returns the value as text.
	 */
	private String optStringOrDefault(JSONObject json, String name, String defValue) {
		String result = defValue;
		if (json.has(name)) {
			try {
				result = json.getString(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Downloads one URL into the cache unless its file already exists, in which case it reports
	 * success with no download.
	 */
	private void downloadFile(Context ctx, final String url, SsjjFNListener fnListener) {
		final String file = getFilePath(ctx, url);
		// The existence test means a cached file is never fetched again while it stays on disk.
		if (new File(file).exists()){
			LogUtil.i("下载取消。已下载: " + url);
			fnListener.onCallback(0, "", null);
			return;
		}
		
		// The task gets a ".tmp" path next to the final path, so a download in progress is written
		// under a different name than a finished one.
		final String tmpFile = file + ".tmp";
		execAsyncTask(new FileRenameDownloadTask(this, ctx, url, tmpFile, tmpFile, file, fnListener));
	}
	
	/**
	 * Used for uid and roleId: rejects null, blank, "0" and "null" in any case.
	 */
	private boolean isValidId(String value){
		return value != null && value.trim().length() > 0
				&& !"0".equalsIgnoreCase(value)
				&& !"null".equalsIgnoreCase(value);
	}
	/**
	 * Rejects null, whitespace-only text and the word "null" in any case, but accepts "0".
	 */
	boolean isValidText(String value){
		return value != null && value.trim().length() > 0
				&& !"null".equalsIgnoreCase(value);
	}

}
