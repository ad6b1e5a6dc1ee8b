/*
 * Wraps a game SDK whose work is done by a plugin class, which is loaded at run time from an
 * unpacked base package through a class loader. Every public call is forwarded by reflection to
 * the one plugin instance. init must run first. It stores the credentials, wipes the cached
 * package when the SDK version changes, loads the plugin into shared static fields and registers
 * an observer on it. authorize and switchUser keep a persisted failure counter. When the counter
 * reaches four they delete the cache, then re-download or ask the user to retry. Error reports
 * built from preferences, timelines and logs are stored locally and uploaded later.
 */
package com.welvaren.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.sdk.wxapi.WXPayEventHandlerActivity;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Process-wide facade reached through getInstance. Plugin class, instance, loader and readiness
 * live in static fields that all instances share. Listener and reload state live on the singleton.
 */
public class Welvaren {

	public static final String VERSION = "3.7.14.2";
	
	/**
	 * Passes an empty channel, which setChannelId ignores, so any channel id stored earlier stays
	 * in effect.
	 */
	public static void init(Context context, String clientId, String clientKey) {
		init(context, clientId, clientKey, "");
	}
	
	/**
	 * The steps run in a fixed order: logging and the crash handler are set up, the channel is
	 * saved, a stale cache is wiped, then the credentials are stored and the plugin is loaded.
	 * Loading must come last because the plugin's init receives clientId and clientKey.
	 */
	public static void init(Context context, String clientId, String clientKey, String channelId){

		
	
		Log.i("sdk", "sdk: init, " + VERSION);
		// Points the error log at a file for this context, so later logException calls and
		// reportErrorLog's readLog have somewhere to write and read.
		SdkErrorLog.setLogFileName(context);

		TimeLogger.setContext(context);
		// Starts the timeline group that authorize, switchUser and the error reports append to and
		// read back.
		TimeLogger.startGroup(Welvaren.logTag);
		TimeLogger.addPoint(Welvaren.logTag, "=== call init ===");

		// Called on every init, so each init installs a fresh crash reporter as the default
		// handler.
		Welvaren.initUncaughtExceptionHandler(context);
		
		// Saved before any plugin call, because reportErrorLog and setSupportItemListener use
		// appContext later.
		Welvaren.appContext = context;
		// 保存渠道id到本地
		try{
			// Wrapped so that a failure while saving the channel cannot stop init before the
			// plugin loads.
			Welvaren.setChannelId(context, channelId);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The stored version differs on the first run too, because nothing is stored yet. The
		// cached base directory and zip are then deleted so a package unpacked for another SDK
		// version is not loaded.
		if (Welvaren.getInstance().isSdkVersionChanged(context)) {
			NetworkUtils.deleteRecursive(new File(NetworkUtils.getZipPath(context, "base")));
			NetworkUtils.deleteRecursive(new File(NetworkUtils.getZipPath(context, "base.zip")));
			
			TimeLogger.addPoint(Welvaren.logTag, "sdk changed, del");
			
			
			// Written only after the deletion, so an interrupted init deletes again on the next
			// start.
			Welvaren.saveSdkVersion(context);
		}
		
		// 每次调用init时，都重新初始化clientId和clientKey
		Welvaren.clientId = clientId;
		Welvaren.clientKey = clientKey;
		// The check runs after the cache wipe and channel save, so those side effects happen even
		// when the id is missing. The exception then stops init before any plugin loading.
		if(Welvaren.clientId == null || "".equals(Welvaren.clientId)) throw new IllegalArgumentException("获取实例前请先初始化 clientId，调用的方法：Welvaren.init(CLIENT_ID, CLIENT_KEY);");
		
		// Cleared before loading, so a listener registered during the reload is not told it is
		// ready until loadPlugin sets the flag again.
		Welvaren.pluginReady = false;
		Welvaren.loadPlugin(context);
		// Must follow loadPlugin, because the Observable is fetched from the newly created plugin
		// instance.
		Welvaren.registerObserver();
		
		TimeLogger.addPoint(Welvaren.logTag, "init end");
		TimeLogger.printTimeline(Welvaren.logTag);
	}
	
	/**
	 * Thread.setDefaultUncaughtExceptionHandler replaces any previous default handler with the
	 * object returned by CrashReporter.install.
	 */
	public static void initUncaughtExceptionHandler(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(CrashReporter.install(context));
	}
	
	/**
	 * 获取退出对话框的json数据
	 * 
	 * @return
	 */
	public String getExitDialogJsonData() {
		// Gives back an empty string both when the plugin is not loaded and when the reflective
		// call fails, so an empty result covers both cases.
		String jsonData = "";
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("getExitDialogJsonData");
				jsonData = (String) method.invoke(Welvaren.pluginInstance);
				return jsonData;
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				return "";
			}
		}
		return jsonData;
	}
	
	/**
	 * 是否隐藏登陆界面切换账号按钮
	 */
	public void hideSwitchUserButton() {
		// Does nothing when no plugin is loaded. A reflective failure is only logged.
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("hideSwitchUserButton");
				method.invoke(Welvaren.pluginInstance);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}
	}
	
	/**
	 * 显示扩展功能对应的官方客服界面
	 * @param item
	 */
	public void showSupportItem(Activity activity, int item){
		// Goes through the generic invokePlugin action with the item as its single parameter. The
		// plugin's return value is dropped.
		invokePlugin(activity, PLUGIN_BASE, "invokeSupportApi", item);
	}
	
	
	/**
	 * 注册各个事件的处理回调接口
	 * 
	 * @param listener
	 */
	public void setSupportItemListener(final int SupportItem,
			final WelvarenPluginListener listener) {
		// The listener is wrapped in a PluginLoadCallback tied to this instance before it reaches
		// the plugin. appContext is used, so it is null unless init has run.
		PluginLoadCallback callback = new PluginLoadCallback(this, listener);
		// Both values travel as one Object[] in the plugin's params argument, with the item first
		// and the callback second.
		Object[] params = new Object[]{SupportItem, callback};
		invokePlugin(Welvaren.appContext, PLUGIN_BASE, "setItemListener", params);
	}
	/**
	 * 根据键名，将设置的信息"写入SDK"
	 * @param key
	 * @param value
	 */
	public void setConfig(String key, String value) {
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// getMethod needs an exact public signature. If the plugin has no
				// setConfig(String, String), the NoSuchMethodException is caught and logged, and
				// nothing else happens.
				Method method = Welvaren.pluginClass.getMethod("setConfig", String.class, String.class);
				method.invoke(Welvaren.pluginInstance, key, value);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}
	}
	
	/**
	 * 扫描二维码登陆接口，需要传递二维码信息
	 */
	public void loginByQRCode(Context context,String QrcodeString,WelvarenDialogListener listener){
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// The plugin drives the listener on success. Below, the listener gets an exception
				// callback when the call fails or when no plugin is loaded, so a non-null listener
				// always hears about failures.
				Method method = Welvaren.pluginClass.getMethod("loginByQRCode",Context.class,String.class, WelvarenDialogListener.class);
				method.invoke(Welvaren.pluginInstance,context,QrcodeString,listener);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				if (listener != null) {
		
					listener.onWelvarenException(new WelvarenException("扫码登录异常"));

				}
			}	
		}else{
			
			// Reached while the plugin is unloaded or still failing to load, so the caller is
			// asked to try again later instead of being given an error code.
			if (listener != null) {
				
				listener.onWelvarenException(new WelvarenException("请稍后再试"));

			}
		}	
	}
	
	/**
	 * 确认用户用浏览器扫描后，组件给出接口
	 */
	public void confirmQRCodeLogin(Context context,WelvarenDialogListener listener){
		// Same failure contract as loginByQRCode: every failure path ends in onWelvarenException
		// when a listener is given.
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("confirmQRCodeLogin",Context.class, WelvarenDialogListener.class);
				method.invoke(Welvaren.pluginInstance,context,listener);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				if (listener != null) {
					
					listener.onWelvarenException(new WelvarenException("扫码登录异常"));
				}
			}	
		}else{
			if (listener != null) {
				listener.onWelvarenException(new WelvarenException("请稍后再试"));
			}
		}
	}
	/**
	 * 拓展功能执行方法
	 * 
	 * @param method 执行方法
	 * @param dialogListener welvaren 账号登录的framewok回调方法
	 * @param args 方法所带的参数
	 */
	public void invokeMethod(Activity activity,final String method, final WelvarenDialogListener dialogListener, final Object... args) {
		// Blank or null method names return before anything is forwarded.
		if (method == null || "".equals(method.trim()))
			return;
		// Layout is [method, listener, args...]. For example, two extra args give an array of
		// length 4, with the args at indexes 2 and 3. A null or empty args gives length 2.
		Object[] objects = new Object[(args!=null&&args.length>0)?2+args.length:2];
		objects[0] = method;
		objects[1] = dialogListener;
		// args is null only when the caller passes an explicit null array in place of varargs.
		if(args != null){
			for(int i = 0; i<args.length; i++)
			objects[i+2] = args[i];
		}
		// The whole array is handed to the plugin as the one params object, which the plugin
		// unpacks by position.
		invokePlugin(activity,PLUGIN_BASE, "invokeMethod", objects);
	}
	
	/**
	 * 显示切换账号
	 */
	public void showAccountSet(Activity activity, WelvarenDialogListener listener){
		// The plugin action is named differently from this public method.
		invokePlugin(activity, PLUGIN_BASE, "showSenselessAccountSet", listener);
	}
	
	/**
	 * 运行组件相关功能
	 * @param context
	 * @param pluginId
	 * @param action
	 * @param params
	 * @return
	 */
	public Object invokePlugin(final Context context,final int pluginId, final String action, final Object params) { 
		// Sends the call to one of two plugins by id. Ids other than PLUGIN_BASE and
		// PLUGIN_ASSISTANT fall through the switch and return null.
		Object result = null;
		DebugUtil.debug("sdk", "invokePlugin, action = " + action + ", params = " + params);
		switch(pluginId){
		case PLUGIN_BASE:
			if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
				try {
					// The base plugin exposes one generic entry point, and the action string picks
					// the behaviour. result stays null if the lookup or the call fails.
					Method method = Welvaren.pluginClass.getMethod("invokePlugin", Context.class, String.class, Object.class);
					result = method.invoke(Welvaren.pluginInstance, context, action, params);
				} catch (Exception e) {
					e.printStackTrace();
					SdkErrorLog.logException(e);
				}
			}
			break;
		case PLUGIN_ASSISTANT:
			// The assistant plugin is called directly through its singleton, without reflection,
			// whether or not the base plugin is loaded.
			result = Plugin.getInstance().invokePlugin(context, pluginId, action, params);
			break;
		}
		return result;
	}
	
	/**
	 * 组件是否支持该方法
	 * 
	 * @param activity
	 * @param methodName
	 * @return
	 */
	public boolean isSupportMethod(Activity activity, String methodName) {
		Object result = invokePlugin(activity, PLUGIN_BASE, "isSupportMethod", methodName);
		boolean supported = false;
		try {
			// Casting null succeeds, but unboxing it throws NullPointerException, and a
			// non-Boolean throws ClassCastException. Both are swallowed, so an unloaded plugin or
			// an odd result gives false.
			supported = (Boolean) result;
		} catch (Exception e) {
		}
		return supported;
	}

	/**
	 * 载入验证接口
	 * 
	 * @param activity
	 * @param listener
	 */
	public void authorize(final Activity activity, final WelvarenDialogListener listener) {
		Log.i("", "s: " + VERSION);
		// Date.getYear counts from 1900, so 1900 is added back. A clock set earlier than the
		// threshold only logs a warning and does not stop the call.
		if((new Date()).getYear() + 1900 < 2014){
			Log.i("sdk", "您设备的本地时间为 " + (new Date()) + "！\n请将设备的时间设置成当前时间，否则可能导致获取数据失败！");
		}
		SdkErrorLog.setLogFileName(activity);

		TimeLogger.setContext(activity);
		TimeLogger.addPoint(Welvaren.logTag, "=== call authorize ===");
		
		// Checked before any counter is touched, so calls made while offline do not count toward
		// the failure threshold.
		if(!NetworkUtils.checkNetworkConnected(activity)){
			if (listener != null) {
				listener.onWelvarenException(new WelvarenException("网络异常"));

			}
			TimeLogger.addPoint(Welvaren.logTag, "authorize failed, no net");
			Log.i("sdk", "authorize() fail. 网络异常");
			return;
		}
		
		
		
		// 先上传本地错误，再做其他
		boolean hasReported = this.reportLocalError(activity);
		TimeLogger.addPoint(Welvaren.logTag, (hasReported ? "has" : "no") + " report");
		// Every call that reaches this point raises the persisted counter. Only resetErrorCount
		// brings it back to zero. For example, with stored values 0, 1 and 2 the call goes on to
		// the plugin, and the fourth call in a row without a reset gets 4 and enters recovery.
		int c = incrementErrorCount(activity);
		if (c >= 4) { // 连续3次，则上报并重新拉取base文件
			// Saves a report, deletes the cached package, and schedules ActivityStartThread on the
			// activity's window.
			handlePluginError(activity);
			int rc = incrementReloadCount(activity);
			// The reload counter decides how recovery goes. Values 1 and 2 start an automatic
			// version check and download. The third recovery and every later one show the retry
			// dialog until resetReloadCount runs.
			if (rc < 3){
				TimeLogger.addPoint(Welvaren.logTag, "err, reload");

				
				this.checkPluginVersion(activity, listener);
			}else{
				TimeLogger.addPoint(Welvaren.logTag, "err, reload ask");

				this.showRetryDialog(activity, listener);
			}
			// On the recovery path the plugin's authorize is not called here. The listener is
			// handed on to the reload or dialog flow instead.
			return;
		}
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("authorize", Context.class, WelvarenDialogListener.class);				
				// The caller's listener reaches the plugin wrapped in an AuthorizeListener that
				// holds this instance and the activity.
				method.invoke(Welvaren.pluginInstance, activity, new AuthorizeListener(this, activity, listener));
				TimeLogger.addPoint(Welvaren.logTag, "authorize exec end");
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				TimeLogger.addPoint(Welvaren.logTag, "authorize Exception " + e.getMessage());
				TimeLogger.printTimeline(Welvaren.logTag);
				// Sends the timeline and error log of this failure at once, using the context
				// stored by init, not the activity.
				reportErrorLog(Welvaren.appContext);
				if (listener != null) {
					// The caller sees onError with code 404 and not onWelvarenException, which is
					// used for the network and unloaded cases.
					listener.onError(new DialogError("程序登录异常！", 404, ""));
				}
			}
		}else{
			// 加载异常，请检查是否正常初始化 , authorize 101
			Log.i("authorize()", "加载异常，请检查是否正常初始化 , authorize 101");

			TimeLogger.addPoint(Welvaren.logTag, "load ret null");
			// The unloaded case is reported too, so a missing plugin shows up in the uploaded
			// logs.
			reportErrorLog(appContext);
			if (listener != null) {

				listener.onWelvarenException(
						new WelvarenException("加载异常，请检查是否正常初始化 , authorize 101"));
			}
		}
	}
	
	/**
	 * 提交支付信息接口
	 * 
	 * @param context
	 * @param amount
	 * @param cooperatorOrder
	 */
	public void pay(final Context context,final int amount, final String cooperatorOrder) {
	
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// Tries the newer signature, which carries a dialog flag, first. Any exception,
				// including one thrown inside the plugin's pay, leads to a second attempt with the
				// older three-argument signature.
				Method method = Welvaren.pluginClass.getMethod("pay", Context.class, int.class, String.class, boolean.class);
				method.invoke(Welvaren.pluginInstance, context, amount, cooperatorOrder, isPayDialogEnabled());
			} catch (Exception e) {
				try {
					Method method = Welvaren.pluginClass.getMethod("pay", Context.class, int.class, String.class);
					method.invoke(Welvaren.pluginInstance, context, amount, cooperatorOrder);
				} catch (Exception e2) {
					e.printStackTrace();
					SdkErrorLog.logException(e2);
				}
			}
		}else{
			// This overload has no callback, so an unloaded plugin is reported only through a
			// short toast.
			Toast.makeText(context,"加载异常，请检查是否正常初始化  pay 130", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 提交支付信息接口
	 * 
	 * @param context
	 * @param amount
	 * @param cooperatorOrder
	 * @param listener
	 */
	public void pay(final Context context,final int amount, final String cooperatorOrder, DialogInterface.OnDismissListener listener) {
	
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// Same two-step lookup as the overload above, with the dismiss listener added to
				// both signatures.
				Method method = Welvaren.pluginClass.getMethod("pay", Context.class, int.class, String.class, boolean.class, DialogInterface.OnDismissListener.class);
				method.invoke(Welvaren.pluginInstance, context, amount, cooperatorOrder, isPayDialogEnabled(), listener);
			} catch (Exception e) {
				try {
					Method method = Welvaren.pluginClass.getMethod("pay", Context.class, int.class, String.class, DialogInterface.OnDismissListener.class);
					method.invoke(Welvaren.pluginInstance, context, amount, cooperatorOrder, listener);
				} catch (Exception e2) {
					e.printStackTrace();
					SdkErrorLog.logException(e2);
				}
			}
		} else {
			Toast.makeText(context, "加载异常，请检查是否正常初始化  pay 131", Toast.LENGTH_SHORT)
					.show();

		}
	}
	
	/**
	 * Always returns true, so pay always asks the plugin for its dialog.
	 */
	private boolean isPayDialogEnabled() {
		return true;
	}

	/**
	 * 
	 * 上传图片
	 * 
	 * @param context
	 * @param imageFilePath
	 * @param uid
	 * @param listener
	 */
	public void uploadPicture(final Context context,final String imageFilePath, final String uid,
			final WelvarenUploadPictureListener listener) {
		
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("uploadPicture",Context.class, String.class, String.class, Handler.class);
				// The plugin reports results through a Handler message, not a listener.
				// getUploadHandler attaches the listener to the shared handler first.
				method.invoke(Welvaren.pluginInstance, context,imageFilePath, uid, getUploadHandler(listener));
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}else{
			Toast.makeText(context,
					"加载异常，请检查是否正常初始化  uploadPicture_path 104", Toast.LENGTH_SHORT)
					.show();

		}
		
	}
	
	/**
	 * 
	 * 上传图片
	 * 
	 * @param context
	 * @param imageData
	 * @param uid
	 * @param listener
	 */
	public void uploadPicture(final Context context,final byte[] imageData, final String uid,
			final WelvarenUploadPictureListener listener) {
		
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// Byte-array variant. Only the image parameter type differs, so the plugin has to
				// expose this exact overload.
				Method method = Welvaren.pluginClass.getMethod("uploadPicture",Context.class, byte[].class, String.class, Handler.class);
				method.invoke(Welvaren.pluginInstance, context,imageData, uid, getUploadHandler(listener));
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}else{
			Toast.makeText(context, "加载异常，请检查是否正常初始化  uploadPicture_byte 104", Toast.LENGTH_SHORT)
					.show();

		}
		
	}

	/**
	 * 
	 * 上传图片
	 * 
	 * @param context
	 * @param imageUri
	 * @param uid
	 * @param listener
	 */
	public void uploadPicture(final Context context,final Uri imageUri, final String uid,
			final WelvarenUploadPictureListener listener) {
		
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// Uri variant. Same handler path as the other two upload overloads.
				Method method = Welvaren.pluginClass.getMethod("uploadPicture",Context.class, Uri.class, String.class, Handler.class);
				method.invoke(Welvaren.pluginInstance, context,imageUri, uid, getUploadHandler(listener));
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}else{
			Toast.makeText(context,
					"加载异常，请检查是否正常初始化  uploadPicture_uri 104", Toast.LENGTH_SHORT)
					.show();

		}
		
	}

	/**
	 * 使用当前activity显示助手
	 * 
	 * @param activity
	 */
	public void showAssistant(final Activity activity) {
		Log.i("sdk", "sdk: showAssistant");
		// The assistant is shown through its own singleton, with no check that the base plugin
		// loaded.
		Plugin.getInstance().show2(activity);
	}

	/**
	 * 已废弃，同 logOpenApp
	 * 
	 * @param context
	 */
	@Deprecated
	public void activityOpenLog(final Context context) {
		// Kept only as an alias, so both names reach the same plugin method.
		logOpenApp(context);
	}

	/**
	 * 已废弃，同 logBeforeLogin
	 * 
	 * @param context
	 */
	@Deprecated
	public void activityBeforeLoginLog(final Context context) {
		// Alias for logBeforeLogin.
		logBeforeLogin(context);
	}

	/**
	 * 离线登陆前日志
	 * 
	 * @param context
	 */
	public void logBeforeLogin(final Context context) {
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// The public name logBeforeLogin maps to the plugin method activityBeforeLoginLog.
				// Renaming either side breaks the lookup without a compile error.
				Method method = Welvaren.pluginClass
						.getMethod("activityBeforeLoginLog", Context.class);
				method.invoke(Welvaren.pluginInstance, context);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}else{
			Toast.makeText(context,
					"加载异常，请检查是否正常初始化  107", Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * 
	 * @param context
	 */
	public void logSelectServer(final Context context) {
		
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// Maps to the plugin method loginServerLog. The deprecated public method of that
				// name calls back into here.
				Method method = Welvaren.pluginClass
						.getMethod("loginServerLog", Context.class);
				method.invoke(Welvaren.pluginInstance, context);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}else{

			Toast.makeText(context,
					"加载异常，请检查是否正常初始化  105", Toast.LENGTH_SHORT)
					.show();

		}
		
	}

	/**
	 * 
	 * @param context
	 */
	@Deprecated
	public void loginServerLog(final Context context) {
		// Alias for logSelectServer.
		logSelectServer(context);
	}

	/**
	 * 离线登陆日志
	 * 
	 * @param context
	 */
	public void logOpenApp(final Context context) {
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// The public logOpenApp maps to the plugin method activityOpenLog.
				Method method = Welvaren.pluginClass
						.getMethod("activityOpenLog", Context.class);
				method.invoke(Welvaren.pluginInstance, context);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}else{
			Toast.makeText(context,
					"加载异常，请检查是否正常初始化  106", Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * 角色等级记录日志
	 * 
	 * @param context
	 */
	public void logRoleLevel(final Context context, final String paramsInfo) {
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// The plugin method name is written in this exact case, and getMethod matches
				// case-sensitively.
				Method method = Welvaren.pluginClass
						.getMethod("rolelevelLog", Context.class, String.class);
				method.invoke(Welvaren.pluginInstance, context, paramsInfo);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}else{
			Toast.makeText(context,
					"加载异常，请检查是否正常初始化  135", Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * 创建用户日志
	 * 
	 * @param context
	 */
	public void logCreateRole(final Context context, final String paramsInfo) {
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// The public logCreateRole maps to createRoleLog. The string is passed to the
				// plugin unchanged.
				Method method = Welvaren.pluginClass
						.getMethod("createRoleLog", Context.class, String.class);
				method.invoke(Welvaren.pluginInstance, context, paramsInfo);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}else{
			Toast.makeText(context,
					"加载异常，请检查是否正常初始化  134", Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * 用户切换账号的接口 如果不传递回调的包装接口，则会出现在切入切出后，之前的回调接口不再执行
	 * 
	 * 不要改变该接口的回调部分，否则会严重引起BUG
	 * 
	 * @param listener
	 */
	public void setOnSwitchUserListener(
			final WelvarenDialogListener listener) {

		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				// A null listener is forwarded as null, which clears the plugin's listener. A
				// non-null one is wrapped in ForwardingListener, which the Javadoc says keeps
				// callbacks working after the app is switched out and back in.
				Method method = Welvaren.pluginClass.getMethod("setOnSwitchUserListener", WelvarenDialogListener.class);
				if (listener == null) {
					// The cast makes the varargs call pass one null argument. A bare null would be
					// taken as a null argument array and would not match the one-parameter method.
					method.invoke(Welvaren.pluginInstance, (WelvarenDialogListener) null);
				} else {
					method.invoke(Welvaren.pluginInstance, new ForwardingListener(this, listener));
				}
				TimeLogger.addPoint(Welvaren.logTag, "switchUser exec end");
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				TimeLogger.addPoint(Welvaren.logTag, "switchUser Exception " + e.getMessage());
				TimeLogger.printTimeline(Welvaren.logTag);
				// On failure the error log is uploaded at once, as in authorize.
				reportErrorLog(Welvaren.appContext);
				if (listener != null) {
					listener.onError(new DialogError("程序登录异常！", 404, ""));
				}
			}
		} else {
			// 加载异常，请检查是否正常初始化
			Log.i("setOnSwitchUserListener", "加载异常，请检查是否正常初始化  setOnSwitchUserListener 101");

		}
	}

	/**
	 * 用户换用户
	 * 
	 * @param activity
	 * @param listener
	 */
	public void switchUser(final Activity activity,
			final WelvarenDialogListener listener) {
		Log.i("", "s: " + VERSION);
		SdkErrorLog.setLogFileName(activity);

		// Same preflight as authorize: a network check, then the upload of a stored report, then
		// the shared failure counter.
		TimeLogger.setContext(activity);
		TimeLogger.addPoint(Welvaren.logTag, "=== call switchUser ===");
		
		if(!NetworkUtils.checkNetworkConnected(activity)){
			if (listener != null) {
				listener.onWelvarenException(new WelvarenException("网络异常"));

			}
			TimeLogger.addPoint(Welvaren.logTag, "switchUser failed, no net");
			Log.i("sdk", "switchUser() fail. 网络异常");
			return;
		}
		
		// 先上传本地错误，再做其他
		boolean hasReported = this.reportLocalError(activity);
		TimeLogger.addPoint(Welvaren.logTag, (hasReported ? "has" : "no") + " report");
		// Uses the same counter key as authorize, so failed authorize and switchUser calls
		// together count toward the threshold of four.
		int c = incrementErrorCount(activity);
		if (c >= 4) { // 连续3次，则上报并重新拉取base文件
			handlePluginError(activity);
			int rc = incrementReloadCount(activity);
			if (rc < 3){
				TimeLogger.addPoint(Welvaren.logTag, "err, switchUser reload");

				
				this.checkPluginVersion(activity, listener);
			}else{
				TimeLogger.addPoint(Welvaren.logTag, "err,switchUser reload ask");

				this.showRetryDialog(activity, listener);
			}
			return;
		}

		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod(
						"switchUser", Context.class,
						WelvarenDialogListener.class);
				if(listener == null){
					// Typed null for the same varargs reason as in setOnSwitchUserListener.
					method.invoke(Welvaren.pluginInstance, activity, (WelvarenDialogListener) null);
				}else{
					// Wrapped in a SwitchUserListener holding the activity, as authorize does with
					// AuthorizeListener.
					method.invoke(Welvaren.pluginInstance, activity,
							new SwitchUserListener(this, activity, listener));
				}
				TimeLogger.addPoint(Welvaren.logTag, "switchUser exec end");
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				TimeLogger.addPoint(Welvaren.logTag, "switchUser Exception " + e.getMessage());
				TimeLogger.printTimeline(Welvaren.logTag);
				reportErrorLog(Welvaren.appContext);
				if (listener != null) {
					listener.onError(new DialogError("程序登录异常！", 404, ""));
				}
			}
		} else {
			// 加载异常，请检查是否正常初始化 switchUser 101
			Log.i("switchUser()", "加载异常，请检查是否正常初始化  switchUser 101");

			TimeLogger.addPoint(Welvaren.logTag, "load ret null");
			reportErrorLog(appContext);
			if (listener != null) {

				listener.onWelvarenException(
						new WelvarenException("加载异常，请检查是否正常初始化  switchUser 101"));
			}
		}
	}

	/**
	 * 获取是否登陆成功
	 * 
	 * @return 是否登陆成功
	 */
	public boolean isLogin() {
		boolean isLogin = false;
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("isLogin");
				Object obj = method.invoke(Welvaren.pluginInstance);
				// A null result makes the unboxing throw. The catch turns that into false, the
				// same as an unloaded plugin.
				isLogin = (Boolean) obj;
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				isLogin = false;
			}
		}
		return isLogin;
	}

	/**
	 * 设置是否为服务器为测试服
	 * 
	 * @param boolean1 是否为测试服
	 */
	public void setSdkServer(boolean boolean1) {
		// The SDK's own URLs are switched first, so the version checks in checkPluginVersion
		// follow this choice even when no plugin is loaded. Plugin failures here are only printed.
		setServerUrls(boolean1);
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("setServer",
						boolean.class);
				method.invoke(Welvaren.pluginInstance, boolean1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置当前服务器的id
	 * 
	 * @param serverId
	 */
	public void setServerId(String serverId) {
		// The assistant gets the id even when the base plugin is missing.
		Plugin.getInstance().setServerId(serverId);
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("setServerId",
						String.class);
				method.invoke(Welvaren.pluginInstance, serverId);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}
	}

	/**
	 * 注册组件加载完成的回调接口
	 * 
	 * @param listener
	 */
	public void setPluginListener(final WelvarenPluginListener listener) {
		// Only one listener is kept, and a new call replaces it. If loading has already finished
		// it fires at once. Otherwise loadPlugin fires it when a later load succeeds.
		pluginListener = listener;
		if (Welvaren.pluginReady) {
			pluginListener.onSuccess();
		}
	}

	/**
	 * 退出游戏确认框接口
	 * 
	 * @param context
	 * @param listener
	 *            退出游戏的回调接口
	 */
	public void showExitDialog(final Context context,
			final OnWelvarenExitDialogManagerListener listener) {
		
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null){
			try{
				Method method = Welvaren.pluginClass.getMethod("showExitDialog",Context.class,OnWelvarenExitDialogManagerListener.class);				
				// The plugin decides whether to call onExit. If it is missing or fails, onExit is
				// called directly so the game can still quit.
				method.invoke(Welvaren.pluginInstance,context,listener);
			}catch(Exception e){
				e.printStackTrace();
				SdkErrorLog.logException(e);
				if(listener != null){
					listener.onExit();
				}
			}
		}else{
			if(listener != null){
				listener.onExit();
			}
		}
		
	}

	/**
	 * 支持在需要的时候显示闪屏
	 * 
	 * @param context
	 * @param delayTime 闪屏存在时间
	 * @param listener
	 * @return
	 */
	public boolean showSplash(final Context context,final int delayTime,
			final DialogInterface.OnDismissListener listener) {
		// When the plugin is not loaded, onDismiss(null) lets the caller continue as if the splash
		// had closed. On a reflective failure the listener is not called, and false is returned.
		boolean result = false;
		
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null){
			try {
				Method method = Welvaren.pluginClass.getMethod("showSplash",Context.class,int.class, DialogInterface.OnDismissListener.class);
				result = (Boolean) method.invoke(Welvaren.pluginInstance,context,delayTime,listener);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				result = false;
			}
			
		}else{
			if (listener != null) {
				listener.onDismiss(null);
			}
		}
		return result;
	}

	/**
     *
     * 配置完成后调用该方法检测更新
     * @param context
     */
    public void versionUpdate(Context context, WelvarenVersionUpdateListener listener){
    	// onCheckVersionFailure is the caller's one failure signal. It fires for a missing plugin
    	// and for a failing call.
    	if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null){
			try {
				Method method = Welvaren.pluginClass.getMethod("versionUpdate",Context.class,WelvarenVersionUpdateListener.class);
				method.invoke(Welvaren.pluginInstance,context,listener);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				if (listener != null) listener.onCheckVersionFailure();
			}
		}else{
			Toast.makeText(context,
					"加载异常，请检查是否正常初始化  versionUpdate 103", Toast.LENGTH_SHORT)
					.show();
			if (listener != null) listener.onCheckVersionFailure();
		}
    }

	/**
	 * 设置是隐藏平台的游戏LOGO
	 * @param hide 是否隐藏，true表示隐藏，false表示显示
	 */
	public void hideLogo(boolean hide) {
		// Failures are only printed, not sent to SdkErrorLog.
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("hideLogo", boolean.class);
				method.invoke(Welvaren.pluginInstance, hide);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 清除本地数据
	 */
	public void cleanLocalData(Context context) {
		// The assistant's logout runs only when the base plugin is loaded. It still runs when the
		// reflective cleanup fails.
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("cleanLocalData", Context.class);
				method.invoke(Welvaren.pluginInstance, context);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
			Plugin.getInstance().logout(context);
		}else{
			Toast.makeText(context,
					"加载异常，请检查是否正常初始化  cleanLocalData 104", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * 退出程序
	 */
	public void exitApp(Context context) {
		// Both plugins get exitApp before the assistant is released. The base plugin's class and
		// instance stay set, so later calls are still forwarded to it.
		invokePlugin(context, PLUGIN_BASE, "exitApp", null);
		invokePlugin(context, PLUGIN_ASSISTANT, "exitApp", null);
		Plugin.getInstance().release(context);
		// Cleared so a listener registered after exit waits for the next successful loadPlugin.
		pluginReady = false;
		pluginListener = null;
	}

	/**
	 * 注销登录，清除本地数据
	 */
	public void logout(Context context) {
		// Logging out and clearing local data are the same operation.
		cleanLocalData(context);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards activity results unchanged. The host activity has to call this itself.
		if(pluginClass != null && pluginInstance != null){
			try{
				Method method = pluginClass.getMethod("onActivityResult",int.class,int.class,Intent.class);
				method.invoke(pluginInstance,requestCode,resultCode,data);
			}catch(Exception e){
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}
	}


	/**
	 * One handler is shared by all uploads, and each call swaps its listener. With overlapping
	 * uploads, results go to the most recently supplied listener.
	 */
	private Handler getUploadHandler(final WelvarenUploadPictureListener listener) {
		if(uploadHandler == null) uploadHandler = new UploadPictureHandler();
		uploadHandler.setListener(listener);
		return uploadHandler;
	}

	/**
	 * Set by setServerUrls together with versionUrl.
	 */
	private static String configUrl;
	/**
	 * Prefix for checkPluginVersion. It ends in '?', so buildRequestParams output is added
	 * straight after it.
	 */
	private static String versionUrl;

	static {
		// Runs when the class loads, so the production URLs apply until setSdkServer(true) is
		// called.
		setServerUrls(false);
	}

	/**
	 * Switches both URLs together. Once switched they stay in effect for the process until changed
	 * again.
	 */
	private static void setServerUrls(boolean isTestServer) {
		if (isTestServer) {
			DebugUtil.debug("sdk", "sdk server is test");
			configUrl = "http://api-test.gamesdk.example/plugin/config?";
			versionUrl = "http://api-test.gamesdk.example/service/version/plugin?";
		} else {
			configUrl = "https://api.gamesdk.example/plugin/config?";
			versionUrl = "https://api.gamesdk.example/service/version/plugin?";
		}
	}
	
	
	/**
	 * Created lazily by getInstance.
	 */
	private static Welvaren instance = null;
	private final String pluginClassName = "com.welvaren.sdk.Plugin";
	/**
	 * Set by checkPluginVersion so the reload flow can reach the caller's listener later.
	 */
	WelvarenDialogListener dialogListener;
	private UploadPictureHandler uploadHandler;
	/**
	 * Default sent to the plugin's optional setSdkType during loadPlugin. setSdkType must
	 * therefore be called before init to take effect.
	 */
	private static String sdkType = "0";
	/**
	 * Context from the most recent init. Error reports and setSupportItemListener use it.
	 */
	static Context appContext;

	/**
	 * True only after a loadPlugin that produced an instance. init and exitApp clear it.
	 */
	private static boolean pluginReady = false;
	
	

	private WelvarenPluginListener pluginListener;
	/**
	 * Replaced on every loadPlugin. getPluginClassLoader returns it.
	 */
	private static ClassLoader pluginClassLoader = null;
	/**
	 * Together with pluginInstance this is the null check every forwarding method makes before
	 * reflecting.
	 */
	private static Class pluginClass;
	private static Object pluginInstance;
	/**
	 * Package-visible so request parameters and error posts can include it as game and client id.
	 */
	static String clientId;
	private static String clientKey;
	public static final String MIN_VERSION_BASE = "";
	
	/**
	 * Private so that getInstance is the only way to construct. The reload handler is bound to
	 * this singleton.
	 */
	private Welvaren() {

		handler = new ReloadHandler(this);
	}

	/**
	 * Ids accepted by invokePlugin. Other values return null.
	 */
	public static final int PLUGIN_BASE = 0;
	public static final int PLUGIN_ASSISTANT = 1;
	/**
	 * Holds the failure counter, the reload counter and the last saved error report.
	 */
	private static String pluginPrefsName = "plugin_data";
	private static String keyPluginError = "key_plugin_error";
	private static String keyPluginReloadCount = "key_plugin_reload_count";
	private static String keyPluginErrorInfo = "key_plugin_error_info";

	/**
	 * The same preferences file name as channelPrefsName, so user names and channel ids share one
	 * file.
	 */
	private static String infosPrefsName = "welvaren_infos";
	/**
	 * Created lazily by getObserver and reused for every plugin load.
	 */
	private static ChangeObserver observer = null;
	 
	
	/**
	 * Set by checkPluginVersion for the reload flow.
	 */
	Activity activity;
	Handler handler;
	
	
	/**
	 * Timeline group name shared by init, authorize, switchUser and the error reports.
	 */
	protected static String logTag = "sdklogin"; // 日志组别名
	
	/**
	 * Saves the activity and listener on the singleton, shows a modal loading dialog, and starts a
	 * download task with the version URL and device parameters. The task gets the dialog and a
	 * ReloadPluginListener, which carry the flow forward after the download.
	 */
	final void checkPluginVersion(final Activity activity, final WelvarenDialogListener listener) {
		
		this.activity = activity;
		this.dialogListener = listener;

		final ProgressDialog loadingDialog = new ProgressDialog(activity); 
		// requestWindowFeature has to come before show, or Android rejects it.
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		loadingDialog.setMessage("正在加载...");
		// Not cancelable, so the user cannot dismiss it while the download runs.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		
		PluginDownloadTask downloadTask = new DismissingProgressTask(this, activity, new ReloadPluginListener(this, activity), loadingDialog);

		String url = Welvaren.versionUrl + this.buildRequestParams(activity);
		DebugUtil.debug("", url);
		downloadTask.execute(url);
		
		
	}

	/**
	 * Re-runs init with the stored credentials. The short overload keeps the saved channel. It
	 * then calls authorize again, which raises the failure counter once more.
	 */
	void reloadAndAuthorize(Activity activity, WelvarenDialogListener listener) {
		TimeLogger.addPoint(Welvaren.logTag, "reload base");
		Welvaren.init(activity, Welvaren.clientId, Welvaren.clientKey);
		this.authorize(activity, listener);
	}

	/**
	 * Reloads the plugin and re-registers the observer without touching credentials or the version
	 * cache, unlike init.
	 */
	void initPlugin(Activity activity) {
		loadPlugin(activity);
		registerObserver();
	}


	/**
	 * Builds a dialog whose message ends in a tappable span. Retry and cancel go to listeners that
	 * hold this instance, the activity and the caller's listener.
	 */
	private void showRetryDialog(final Activity activity, final WelvarenDialogListener listener){
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		
		String msg = "您多次登录失败，可尝试清除\n缓存稍后重试，或者 联系客服";
		SpannableString ss = new SpannableString(msg);
		// 末尾 4 个字“联系客服”可点击
		ss.setSpan(new CustomerServiceSpan(this, activity), msg.length() - 4, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The text up to length - 4 is white, and the last four characters are blue and carry the
		// tap span. Changing the message text means changing this offset too.
		ss.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, msg.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xFF2AB5F5), msg.length() - 4, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView content = new TextView(activity);
		ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		content.setGravity(Gravity.CENTER);
		content.setLayoutParams(lps);
		content.setTextSize(16F);
		content.setPadding(0, 10, 0, 10);
		content.setText(ss);
		// Without a link movement method, a clickable span in the text would not react to taps.
		content.setMovementMethod(LinkMovementMethod.getInstance());
		ad.setView(content);
		
		ad.setTitle("温馨提示");
		ad.setPositiveButton("重试", new UpdateDialogClickListener(this, activity, listener));
		ad.setNegativeButton("取消", new NextTimeDialogClickListener(this, activity, listener));
		ad.show();
	}
	
	/**
	 * Returns the count from before the reset. Zeroing it ends the consecutive-failure sequence
	 * that authorize and switchUser check.
	 */
	final int resetErrorCount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(pluginPrefsName, Context.MODE_PRIVATE);

		int currentCount = prefs.getInt(keyPluginError, 0);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(keyPluginError, 0);
		// commit writes synchronously, so an authorize right after this reads the new value.
		editor.commit();
		
		return currentCount;
	}
	
	/**
	 * Overwrites the only stored report, so only the latest failure is kept until it is uploaded.
	 */
	static void saveErrorInfo(Context context, String error) {
		SharedPreferences prefs = context.getSharedPreferences(pluginPrefsName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(keyPluginErrorInfo, error);
		editor.commit();
	}

	
	/**
	 * Returns an empty string when no report is stored. reportLocalError treats that as nothing to
	 * send.
	 */
	private static String getErrorInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(pluginPrefsName, Context.MODE_PRIVATE);

		String currentCount = prefs.getString(keyPluginErrorInfo, "");
		
		return currentCount;
	}
	
	final void saveErrorReport(Context context, String info) {
		String error = buildErrorReport(context, info);
		saveErrorInfo(context, error);
	}
	
	private String buildErrorReport(Context context, String info) {
		SharedPreferences prefs = context.getSharedPreferences(sdkPrefsName, Context.MODE_PRIVATE);
		String base = prefs.getString("base", "0.0.0.0");
		String assistant = prefs.getString("assistant", "0.0.0.0");
		
		String error = "baseVersion: " + base;
		error = error + " \npackage: " + context.getPackageName();
		error = error + " \nbaseSign: " + NetworkUtils.fileMd5(NetworkUtils.getZipPath(context, "base.zip"));
		error = error + " \nmac: " + NetworkUtils.getMacAddress2(context);
		error = error + " \nassistantVersion: " + assistant;
		
		// Blank or null info adds nothing, so recordEmptyError gives just the base fields.
		if (info != null && info.trim().length() > 0) {
			error = error + " \n" + info;
		}
		return error;
	}

	/**
	 * Read, add one, write back with commit. For example, a stored 3 becomes and returns 4, the
	 * value that starts recovery.
	 */
	private int incrementErrorCount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(pluginPrefsName, Context.MODE_PRIVATE);

		int currentCount = prefs.getInt(keyPluginError, 0);
		int nextCount = currentCount + 1;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(keyPluginError, nextCount);
		editor.commit();
		
		return nextCount;
	}
	
	/**
	 * Same pattern on the reload key. The caller compares the returned value against 3.
	 */
	private int incrementReloadCount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(pluginPrefsName, Context.MODE_PRIVATE);

		int currentCount = prefs.getInt(keyPluginReloadCount, 0);
		int nextCount = currentCount + 1;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(keyPluginReloadCount, nextCount);
		editor.commit();
		
		return nextCount;
	}
	
	/**
	 * Like resetErrorCount, it returns the old value and stores 0, so automatic reloads are
	 * allowed again.
	 */
	final int resetReloadCount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(pluginPrefsName, Context.MODE_PRIVATE);

		int currentCount = prefs.getInt(keyPluginReloadCount, 0);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(keyPluginReloadCount, 0);
		editor.commit();
		
		return currentCount;
	}
	
	/**
	 * Saves a report, deletes the unpacked base directory and its zip, then posts
	 * ActivityStartThread through the window's decor view 1500 ms later, so it runs on the UI
	 * thread after the delay.
	 */
	private void handlePluginError(Activity activity) {
		recordEmptyError(activity);
		NetworkUtils.deleteRecursive(new File(NetworkUtils.getZipPath(activity, "base")));
		NetworkUtils.deleteRecursive(new File(NetworkUtils.getZipPath(activity, "base.zip")));
		DebugUtil.debug("SDK Welvaren", "doPluginError() = " + "登录错误啦！请退出重试！");
		activity.getWindow().getDecorView().postDelayed(new ActivityStartThread(this, activity), 1500);
	}
	
	/**
	 * An empty info leaves only the version, package, hash and device fields in the report.
	 */
	private void recordEmptyError(Context context) {
		this.saveErrorReport(context, "");
	}
	
	/**
	 * Builds the query string for the version check. getDeviceId throws SecurityException without
	 * phone-state permission, and then the fixed fallback id is used. The screen is written as
	 * width*height, for example "1080*1920". A channel such as "channel_12" is sent as "12".
	 */
	private String buildRequestParams(Context context) {
	    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    String did = null;
	    try {
	    	did = tm.getDeviceId();
	    } catch (SecurityException e) {
	    	SdkErrorLog.logException(e);
	    }
	    if (did == null) did = "0000000000000";

	    String version = "";
	    try {
	    	version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	    } catch (PackageManager.NameNotFoundException e1) {
	    	e1.printStackTrace();
	    	SdkErrorLog.logException(e1);
	    }
	    DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
	    int screenWidth = dm.widthPixels;
	    int screenHeight =dm.heightPixels;
	    String screen = screenWidth + "*" + screenHeight;
	    
	    
	    StringBuffer param = new StringBuffer();
	    param.append("game_id=" + clientId);
	    param.append("&client_id=" + clientId);
	    param.append("&channel_id=" + NetworkUtils.getChannelId(context).replace("channel_", ""));
	    param.append("&device_id=" + "1");
	    param.append("&did=" + did);
	    param.append("&appVersion=" + version);
	    param.append("&sdkVersion=" + VERSION);
	    // Only the model and OS version are URL-encoded. The other values are added as they are.
	    param.append("&device=" + java.net.URLEncoder.encode((android.os.Build.MODEL == null)?"":android.os.Build.MODEL));
	    param.append("&osVersion=" + java.net.URLEncoder.encode((android.os.Build.VERSION.RELEASE == null)?"":android.os.Build.VERSION.RELEASE));
	    param.append("&nm=" + NetworkUtils.getDeviceInfo(context));
	    param.append("&mno=" + NetworkUtils.getSimOperatorName(context));
	    param.append("&areaId=" + "1");
	    param.append("&screen=" + screen);
	    param.append("&os=" + "android");
	    param.append("&deviceType=" + "android");
	    param.append("&comeFrom=" + "0");
	    param.append("&packageType=" + 1);
	    return param.toString();
	}
	
	private static String sdkPrefsName = "sdk_version";
	
	/**
	 * Marks the cache as matching this SDK. Any other stored value makes the next init wipe it.
	 */
	protected static void saveSdkVersion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(sdkPrefsName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sdk", Welvaren.VERSION);
		editor.commit();
	}
	
	/**
	 * The comparison ignores case. A missing key reads as empty, which counts as changed.
	 */
	protected boolean isSdkVersionChanged(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(sdkPrefsName, Context.MODE_PRIVATE);
		
		String currentVersion = prefs.getString("sdk", "");
		return !Welvaren.VERSION.equalsIgnoreCase(currentVersion);
	}
	
	static private String channelPrefsName = "welvaren_infos";
	/**
	 * The raw key follows the latest setChannelId, while the other key keeps the first non-empty
	 * channel ever saved.
	 */
	static private String localChannelIdKey = "ssjjsylocalchannelid";
	static private String rawLocalChannelIdKey = "ssjjsylocalchannelid_raw";
	
	/**
	 * Returns the in-memory value from setChannelId. It stays null in a process where no non-empty
	 * id has been set.
	 */
	public static String getChannelId() {
		return channelId;
	}
	
	private static void saveLocalChannelId(Context context, String channel){
		SharedPreferences sp = context.getSharedPreferences(channelPrefsName, Context.MODE_PRIVATE);
		sp.edit().putString(localChannelIdKey, channel).commit();
	}
	
	private static void saveRawLocalChannelId(Context context, String channel){
		SharedPreferences sp = context.getSharedPreferences(channelPrefsName, Context.MODE_PRIVATE);
		sp.edit().putString(rawLocalChannelIdKey, channel).commit();
	}
	
	/**
	 * Blank values and the literal text "null" are both returned as an empty string, so
	 * setChannelId treats them as not yet set.
	 */
	private static String  getLocalChannelId(Context context){
		SharedPreferences sp = context.getSharedPreferences(channelPrefsName, Context.MODE_PRIVATE);
		String cid = sp.getString(localChannelIdKey, "");
		if(cid == null || cid.trim().length() <= 0){
			cid = "";
		}
		if(cid.equalsIgnoreCase("null")) cid = "";
		return cid;
	}
	
	/**
	 * Only read in loadPlugin, so it must be set before init to reach the plugin.
	 */
	public static void setSdkType(String sdkType) {
		Welvaren.sdkType = sdkType;
	}
	
	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized Welvaren getInstance() {
		if (Welvaren.instance == null) {
			Welvaren.instance = new Welvaren();
		}
		return Welvaren.instance;
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call. When no
	 * app handles the intent, the exception is caught and logged.
	 */
	static void dialPhone(Context context, String number){
		if(context == null || TextUtils.isEmpty(number)) {
			Log.i("sdk", "call cancel! phone number is empty!");
			return;
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		} catch (Exception e) {
			Log.i("sdk", "no apk can handle action_dial");
		}
	}
	
	/**
	 * A daemon Timer runs ErrorReportTask after 10 ms, off the calling thread. Each call creates
	 * its own timer thread.
	 */
	protected static void showToastLater(final Context context, final String text){
		Timer timer = new Timer(true);
		TimerTask task = new ErrorReportTask(context, text);
		timer.schedule(task, 10);
	}


	/**
	 * Null sorts before non-null. Segments are compared as integers, with a string comparison when
	 * one is not numeric. The first difference is returned, not only its sign. For example, "3.10"
	 * against "3.9" gives 10 - 9 = 1. With an equal common prefix the shorter one is lower: "3.7"
	 * against "3.7.1" gives -1.
	 */
	private static int compareVersions(String s, String s2) {
		if (s == null && s2 == null) return 0;
		if (s == null && s2 != null) return -1;
		if (s != null && s2 == null) return 1;
		
		String[] ss = s.split("\\.");
		String[] ss2 = s2.split("\\.");
		int c = 0;
		
		int MIN = ss.length < ss2.length ? ss.length : ss2.length;
		for (int i = 0; i < MIN; ++i) {
			try {
				c = Integer.valueOf(ss[i]) - Integer.valueOf(ss2[i]);
			} catch (NumberFormatException nfe) {
				c = ss[i].compareTo(ss2[i]);
			}
			if (c != 0) {
				break;
			}
		}
		
		if (ss.length != ss2.length && c == 0) {
			c = ss.length < ss2.length ? -1 : 1;
		}
		return c;
	}
	
	/**
	 * Shared by the lifecycle forwarders. A plugin without the method only produces a logged
	 * exception.
	 */
	private void invokeNoArgMethod(String methodName){
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod(methodName);
				method.invoke(Welvaren.pluginInstance);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}
	}
	
	/**
	 * Each lifecycle hook goes to the base plugin by reflection and then straight to the
	 * assistant, and the host activity must call them itself.
	 */
	public void onResume() {
		invokeNoArgMethod("onResume");
		Plugin.getInstance().resume();
	}

	public void onPause() {
		invokeNoArgMethod("onPause");
		Plugin.getInstance().pause();
	}

	public void onStart() {
		invokeNoArgMethod("onStart");
		Plugin.getInstance().start();
	}


	public void onDestroy() {
		invokeNoArgMethod("onDestroy");
		Plugin.getInstance().destroy();
	}
	
	/**
	 * The assistant has no separate restart hook, so it gets start again.
	 */
	public void onRestart() {
		invokeNoArgMethod("onRestart");
		Plugin.getInstance().start();
	}
	
	public void onStop() {
		invokeNoArgMethod("onStop");
		Plugin.getInstance().stop();
	}
	
	/**
	 * Created lazily without synchronization. Later calls return the same observer.
	 */
	protected static Observer getObserver(){
		if(observer == null ) observer = new ChangeObserver();
		return observer;
	}
	
	/**
	 * Tells the old plugin to exit, clears the static state, and builds a loader from the cached
	 * package. If the first attempt fails it deletes the cache and tries once more, then falls
	 * back to the app's own class loader. The named class is then instantiated and initialised.
	 * Any failure leaves the static fields null, and every forwarding method then takes its
	 * unloaded branch.
	 */
	private static void loadPlugin(Context context) {
		SdkConfig config = new SdkConfig();
		// Runs against the previous instance while it is still set, before the statics below are
		// cleared. On the very first load this is a no-op.
		getInstance().invokePlugin(context, PLUGIN_BASE, "exitApp", null);
		config.setAppKey(NetworkUtils.getJarPath(context, "base"));
		config.setAppName(NetworkUtils.getPluginDir(context, "base"));
		config.setChannel("base.zip");
		config.setPackageName("com.welvaren.sdk.WelvarenSDK");
		config.setToken("1");
		config.setSecret("base");

		// Cleared first, so a load that fails partway never leaves a mix of old and new plugin
		// state.
		pluginClassLoader = null;
		pluginClass = null;
		pluginInstance = null;
		ClassLoader loader = NetworkUtils.loadPluginLoader(context, config);
		TimeLogger.addPoint(Welvaren.logTag, "loaded 1st");
		if(loader == null){
			Log.i("sdk", "loader 1st null");
			NetworkUtils.deleteRecursive(new File(NetworkUtils.getZipPath(context, "base")));
			NetworkUtils.deleteRecursive(new File(NetworkUtils.getZipPath(context, "base.zip")));
			TimeLogger.addPoint(Welvaren.logTag, "loader 1st null, del");
			// Second attempt after deleting the cached directory and zip.
			loader = NetworkUtils.loadPluginLoader(context, config);
			TimeLogger.addPoint(Welvaren.logTag, "loaded 2nd");
		}
		// Fallback: the plugin class must then be in the app's own class path, or loadClass throws
		// and the instance stays null.
		if(loader == null) loader = context.getClassLoader();
		// The bridge and the pay handler get the same loader as the plugin, so they see the same
		// plugin classes.
		EventHandlerBridge.getInstance().init(loader);
		WXPayEventHandlerActivity.loadPayHandler(loader);
		try {
			pluginClassLoader = loader;
			pluginClass = pluginClassLoader.loadClass(config.getPackageName());
			pluginInstance = pluginClass.newInstance();
			if (pluginInstance != null) {
				Method method = pluginClass.getMethod("init", String.class, String.class);
				// Credentials are passed right after construction. That is why init stores them
				// before calling loadPlugin.
				method.invoke(pluginInstance, clientId, clientKey);
				try{
					// Optional in the plugin. A missing method is ignored on purpose.
					method = pluginClass.getMethod("setSdkType", String.class);
					method.invoke(pluginInstance, Welvaren.sdkType);
				}catch(Exception e){
				}
			}
			// The config's enabled flag turns developer logging on both here and in the plugin.
			setDevLogEnabled(config.isEnabled());
			String vThis = getPluginVersion();
			if (vThis != null && vThis.trim().length() > 0) {
				// 只比较前两段版本号
				int pos = vThis.indexOf(".", vThis.indexOf(".") + 1);
				if(pos <= 0) pos = vThis.length();
				String vThis2 = vThis.substring(0, pos);
				int pos2 = VERSION.indexOf(".", VERSION.indexOf(".") + 1);
				if(pos2 <= 0) pos2 = VERSION.length();
				String vSdk = VERSION.substring(0, pos2);
				// A mismatch only writes error logs. The plugin stays loaded and in use.
				if (compareVersions(vThis2, vSdk) != 0) {
					Log.e("sdk", "注意：base.zip 的版本号与 SDK的版本号不匹配！请检查是否已使用匹配的base，否则可能导致SDK不能正常工作！");
					Log.e("sdk", "SDK 的版本号为：" + VERSION);
					Log.e("sdk", "base.zip 的版本号为：" + vThis);
					Log.e("sdk", "如有疑问请联系SDK相关人员");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
			Log.i("sdk", "load Exception " + e.getMessage());
			TimeLogger.addPoint(Welvaren.logTag, "load Exception " + e.getMessage());
		}
		if(Welvaren.pluginClassLoader == null){
			Log.i("sdk", "init error 3");
			TimeLogger.addPoint(Welvaren.logTag, "load err null 1");
		}
		if(Welvaren.pluginClass == null){
			Log.i("sdk", "init error 5");
			TimeLogger.addPoint(Welvaren.logTag, "load err null 2");
		}
		if(Welvaren.pluginInstance == null){
			Log.i("sdk", "init error 7");
			TimeLogger.addPoint(Welvaren.logTag, "load err null 3");
		}
		// Readiness depends only on the instance. When it is ready, a listener already registered
		// through setPluginListener is told at once.
		pluginReady = pluginInstance != null;
		if (pluginReady && getInstance().pluginListener != null) getInstance().pluginListener.onSuccess();
	}
	
	/**
	 * Reads the plugin's public SDK_VERSION field. An empty string means it was not readable.
	 */
	private static String getPluginVersion() {
		String version = "";
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				version = (String) Welvaren.pluginClass.getField("SDK_VERSION").get(Welvaren.pluginInstance);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				version = "";
			}
		}
		return version;
	}
	
	/**
	 * Sets the flag locally even when the plugin is not loaded. The plugin is updated only if an
	 * instance exists.
	 */
	private static void setDevLogEnabled(boolean val){
		DebugUtil.devEnabled = val;
		try {
			if (Welvaren.pluginInstance != null) {
				Method method = Welvaren.pluginClass.getMethod("openDevLog", boolean.class);
				method.invoke(Welvaren.pluginInstance, Boolean.valueOf(val));
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
	}
	
	/**
	 * Receives every notifyPlugins payload and does nothing with it.
	 */
	private static void noopNotify(Object obj){
		
	}

	/**
	 * Forwards a change notification to the base plugin's onNotifyChanged. It is skipped when the
	 * plugin is not loaded.
	 */
	private static void notifyChanged(Object obj){
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("onNotifyChanged",Object.class);
				method.invoke(Welvaren.pluginInstance, obj);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		}
	}
	
	/**
	 * java.util.Observable ignores an observer that is already registered, so repeated calls on
	 * the same observable add it only once.
	 */
	private static void registerObserver() {
		Observable observable = getPluginObservable();
		if (observable != null) {
			observable.addObserver(Welvaren.getObserver());
		}
	}

	/**
	 * Fans out to the base plugin first and then to the assistant, with the same payload object.
	 */
	protected static void notifyPlugins(Object data) {
		DebugUtil.dev("sdk", "notify");
		noopNotify(data);
		Welvaren.notifyChanged(data);
		Plugin.getInstance().notifyChanged(data);
	}

	/**
	 * Returns null when the plugin is missing, fails, or has no getObservable, and
	 * registerObserver then does nothing.
	 */
	private static Observable getPluginObservable() {
		Observable observable = null;
		if (Welvaren.pluginClass != null && Welvaren.pluginInstance != null) {
			try {
				Method method = Welvaren.pluginClass.getMethod("getObservable");
				observable = (Observable) method.invoke(Welvaren.pluginInstance);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
				observable = null;
			}
			
		}
		return observable;
	}
	
	/**
	 * Slots are suffixes on one key. postError reads slot 1 first and falls back to slot 0.
	 */
	private static String getUserName(Context context, int slot) {
		SharedPreferences prefs = context.getSharedPreferences(infosPrefsName, Activity.MODE_PRIVATE);
		String name = prefs.getString("welvaren_user_name" + slot, "");
		
		return name;
	}
	
	public static String postError(Context context, String url, String errorInfo) {
		return postError(context, url, errorInfo, "");
	}
	
	/**
	 * Builds a JSON event with device, app and channel fields plus the error text, URL-encodes it,
	 * signs it, and posts it to the given URL. It returns whatever postRequest returns. An
	 * exception while filling the JSON is logged, and the partly filled object is still sent.
	 */
	public static String postError(Context context, String url, String errorInfo, String versionSuffix) {
		JSONObject param = new JSONObject();
		
		Date date = new Date();
		// Seconds since the epoch, narrowed to int. The same value goes into the JSON and the
		// signed time field.
		String uts = String.valueOf((int)(date.getTime() / 1000));

		try {
		    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    String did = null;
		    try {
		    	did = tm.getDeviceId();
		    } catch (SecurityException e) {
		    	SdkErrorLog.logException(e);
		    }
		    if (did == null) did = "0000000000000";

		    String version = "";
		    try {
		    	version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		    } catch (PackageManager.NameNotFoundException e1) {
		    	e1.printStackTrace();
		    	SdkErrorLog.logException(e1);
		    }
		    DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		    int screenWidth = dm.widthPixels;
		    int screenHeight =dm.heightPixels;
		    String screen = screenWidth + "*" + screenHeight;

		    String nickname2 = getUserName(context, 1);
		    if(nickname2 == null || nickname2.length() == 0){
		    	nickname2 = getUserName(context, 0);
		    }
		   
		    param.put("eventId", "0");
		    param.put("ip", "0");
		    param.put("did", did);
		    param.put("appVersion", version);
		    param.put("sdkVersion", VERSION + versionSuffix);
		    param.put("uid", "");
		    param.put("nickname", nickname2);
		    param.put("channelId", NetworkUtils.getChannelId(context).replace("channel_", ""));
		    param.put("gameId", clientId);
		    param.put("areaId", "1");
		    param.put("serverId", "");
		    param.put("os", "android");
		    param.put("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
		    param.put("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
		    param.put("deviceType", "android");
		    param.put("screen", screen);
		    param.put("mno", NetworkUtils.getSimOperatorName(context));
		    param.put("nm", NetworkUtils.getDeviceInfo(context));
		    param.put("eventTime", uts);
		    param.put("roleLevel", "0");
		    param.put("pluginType", "1");
		    param.put("errorInfo", errorInfo);
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
		// The signature covers the encoded string, so the receiver has to hash exactly this
		// encoded form, with the time and key appended in that order.
		String data = java.net.URLEncoder.encode(param.toString());
		StringBuffer buf = new StringBuffer(data);
		// 签名：md5(data + time + key)
		buf.append(uts).append("YOUR_SIGN_KEY");
		String key = NetworkUtils.md5(buf.toString());
		// Lower-cased so the flag does not depend on the case of NetworkUtils.md5's hex output.
		key = key.toLowerCase();
		
		Bundle params = new Bundle();
		
		params.putString("time", uts);
		params.putString("flag", key);
		params.putString("data", data);

		String resp = NetworkUtils.postRequest(context, url, params);
		
		return resp;
	}
	
	/**
	 * Joins the report fields, the timeline of this group and the error log around a separator
	 * line, and sends the result through ErrorLogTask. Returns true when a task was started.
	 */
	final boolean reportErrorLog(Context context) {
		boolean ret = true;
		String timeLine = TimeLogger.readGroup(Welvaren.logTag);
		String log = SdkErrorLog.readLog();
		String info = buildErrorReport(context, "");
		
		info = info + "\n\n==========  ==========\n" + timeLine + "\n\n" + log;
		
		if (info != null && info.trim().length() > 0) {
			new ErrorLogTask(this).execute(info);
		}else{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Only a report saved earlier by saveErrorReport is sent, with the current timeline and log
	 * added. Returns true when an upload task was started.
	 */
	private boolean reportLocalError(Context context) {
		boolean ret = false;
		if (context != null) {
			String info = getErrorInfo(context);

			if(info != null && info.trim().length() > 0) {
				String timeLine = TimeLogger.readGroup(Welvaren.logTag);
				String log = SdkErrorLog.readLog();
				info = info + "\n\n==========  ==========\n" + timeLine + "\n\n" + log;
				
				ResultHandlerTask task = new ResultHandlerTask(this);
				task.execute(info);
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * A null context is rejected, and blank or literal "null" ids are ignored. Otherwise the id is
	 * kept in memory, the raw key is always updated, and the first-seen key is written only while
	 * it is still empty.
	 */
	public static void setChannelId(Context context, String channel_id){
		if(context == null) {
			Log.e("sdk", "setChannelId failed, context is null");
			return;
		}
		if(TextUtils.isEmpty(channel_id) || "null".equalsIgnoreCase(channel_id)){
			Log.i("sdk", "setChannelId: channel_id is null");
			return;
		}
		channelId = channel_id;
		saveRawLocalChannelId(context, channel_id);
		if(TextUtils.isEmpty(getLocalChannelId(context))) {
			saveLocalChannelId(context, channel_id);
		}
	}
	
	/**
	 * Builds the same config as loadPlugin and returns a new loader without changing the static
	 * plugin fields or deleting the cache.
	 */
	protected DexClassLoader loadBaseClassLoader(Context context){

		SdkConfig config = new SdkConfig();
		config.setAppKey(NetworkUtils.getJarPath(context, "base"));
		config.setAppName(NetworkUtils.getPluginDir(context, "base"));
		config.setChannel("base.zip");
		config.setPackageName("com.welvaren.sdk.WelvarenSDK");
		config.setToken("1");
		config.setSecret("base");

		final DexClassLoader loader = NetworkUtils.loadPluginLoader(context, config);
		return loader;
	}
	
	
	/**
	 * Returns the loader from the last loadPlugin. It is null before any load and after a failed
	 * one.
	 */
	protected ClassLoader getPluginClassLoader(){
		return pluginClassLoader;
	}
	
	/**
	 * volatile so that a channel set on one thread is seen by getChannelId on another.
	 */
	private static volatile String channelId;
}
