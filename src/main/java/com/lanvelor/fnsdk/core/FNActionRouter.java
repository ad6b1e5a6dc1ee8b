/*
 * Routes a string action name from the SDK caller to the handler that carries it out: sharing
 * links and images, image and file picking, helper payment calls, tlog reporting, update checks,
 * screen-cutout queries, permission requests, event listeners and server time. dispatchAction
 * first tries a vendor-specific "HW" variant, then matches the action case-insensitively against
 * the name fields, then falls back to FNShare for names it does not know. isSupportedAction
 * answers the same question without running anything, so its list has to stay in step with the
 * dispatch chain. Handlers report through SsjjFNListener, using code 0 for success and 1 for
 * failure. Many share calls wrap the caller's listener in TLog.TLogListenerWrapper with a fixed
 * numeric id.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.djpay.SsjjFNDjPayManager;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.price.SharePriceManager;
import com.lanvelor.fnsdk.core.share.process.ShareManager;
import com.lanvelor.fnsdk.core.update.FNUpdateManager;
import com.lanvelor.fnsdk.core.util.cutout.AbsFNCutoutAdapter;
import com.lanvelor.fnsdk.core.util.cutout.CutoutUtils;
import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;

import java.util.List;

/**
 * Holds only static members and is package-private, so callers inside this package reach it
 * through dispatchAction and isSupportedAction. The action-name fields are plain public static
 * strings, not constants. Reassigning one changes both the dispatch match and the
 * isSupportedAction answer for that action.
 */
final class FNActionRouter {

	/** 设置参数 */
	public static String setConfigAction = "setConfig";

	/**
	 * 获取推广链接
	 */
	public static String getShareUrlAction = "getShareUrl";

	/**
	 * 获取邀请链接
	 */
	public static String getInviteUrlAction = "getInviteUrl";
	
	/**
	 * 获取邀请拼图链接
	 */
	public static String getPuzzleUrlAction = "getPuzzleUrl";
	
	/**
	 * 获取分享配置（服务器返回的结果）
	 */
	public static String getShareDataAction = "getShareData";

	/**
	 * 分享 - 上传图片
	 */
	public static String uploadImageAction = "uploadImage";

	/**
	 * 分享 - 检查图片
	 */
	public static String checkImageAction = "checkImage";

	/**
	 * 分享 - 举报图片
	 */
	public static String reportIllegalImageAction = "reportIllegalImage";

	/**
	 * 分享 - 提成码和点击链接关联
	 */
	public static String upFCodeAction = "upFCode";
	
	/**
	 * 选择相机获取图片
	 */
	public static String pickImageFromCameraAction = "pickImageFromCamera";

	/**
	 * 选择相册获取图片
	 */
	public static String pickImageFromLocalAction = "pickImageFromLocal";

	/**
	 * 选择本地文件
	 */
	public static String pickFileFromLocalAction = "pickFileFromLocal";
	
	/**
	 * 裁剪图片
	 */
	public static String pickImageFromCropAction = "pickImageFromCrop";

	/**
	 * 拉去分享配置
	 */
	public static String loadShareConfigAction = "loadShareConfig";

	/**
	 * 生成分享图片
	 */
	public static String createShareImageAction = "createShareImage";

	/**
	 * 分享操作列表
	 */
	public static String getShareImageActionListAction = "getShareImageActionList";
	
	/**
	 * 分享操作对应的key列表
	 */
	public static String getShareImageActionKeyListAction = "getShareImageActionKeyList";

	/**
	 * 生成带水印的分享图片
	 */
	public static String mergeTextToImageAction = "mergeTextToImage";
	
	/**
	 * 获取分享套餐配置
	 */
	public static String getSharePriceConfigAction = "getSharePriceConfig";
	
	/**
	 * Starts or stops the share price package; dispatchAction sends it to initOrStopSharePrice2
	 * under tlog id 227.
	 */
	public static String opSharePriceAction = "opSharePrice";
	
	/**
	 * 获取跳转链接-后台
	 */
	public static String getClickLinkFromBroswerAction = "getClickLinkFromBroswer";

	/**
	 * 助手充值api
	 */
	public static String djPayAction = "djPay";

	/**
	 * 获取助手支持的支付方式
	 */
	public static String djPayConfigAction = "djPayConfig";

	/**
	 * 助手订单查询api
	 */
	public static String djCheckOrderAction = "djCheckOrder";

	/**
	 * 助手订单循环查询api
	 */
	public static String djCheckOrderLoopAction = "djCheckOrderLoop";
	
	/**
	 * 助手订单二次确认api
	 */
	public static String djConfirmOrderAction = "djConfirmOrder";

	/**
	 * 助手充值结果监听设置
	 */
	public static String djSetPayResultListenerAction = "djSetPayResultListener";

	/**
	 * 助手历史订单查询
	 */
	public static String djGetHistoryOrdersAction = "djGetHistoryOrders";

	/**
	 * tlog上报
	 */
	public static String tlogAction = "tlog";

	/**
	 * 设置tlog debug属性
	 */
	public static String tlogSetDebugAction = "tlogSetDebug";

	/**
	 * 设置tlog enable属性
	 */
	public static String tlogSetEnableAction = "tlogSetEnable";

	/**
	 * 检查更新
	 */
	public static String checkUpdateAction = "checkUpdate";

	/**
	 * 4399礼包激活统计
	 */
	public static String logGiftCodeActiveAction = "logGiftCodeActive";

	/**
	 * 获取IP归属地
	 */
	public static String getIpInfoAction = "getIpInfo";

	/**
	 * 异形屏适配
	 */
	public static String adaptCutoutAction = "adaptCutout";

	/**
	 * Queries whether the screen has a cutout; the answer comes back as the callback code (0 means
	 * yes, 1 means no) with no params.
	 */
	public static String hasCutoutAction = "hasCutout";

	/**
	 * Returns the status bar height and the cutout direction as string params.
	 */
	public static String getStatusBarHeightAction = "getStatusBarHeight";

	/**
	 * Returns the cutout width and height, both as strings and as an int[].
	 */
	public static String getCutoutSizeAction = "getCutoutSize";

	/**
	 * Registers the caller's listener for one or more "|"-separated event names.
	 */
	public static String addFNEventListenerAction = "addFNEventListener";

	/**
	 * Unregisters the caller's listener from FNEventManager.
	 */
	public static String removeFNEventListenerAction = "removeFNEventListener";

	/**
	 * Broadcasts the given params to every listener registered for "eventName".
	 */
	public static String notifyFNEventListenerAction = "notifyFNEventListener";
	
	/**
	 * Routed to requestPermissions rather than to a method of the same name.
	 */
	public static String checkPermissionsAction = "checkPermissions";

	/** 获取服务器时间 */
	public static String getServerTimeAction = "getServerTime";

	/**
	 * Created once when the class is initialised and shared by hasCutout, adaptCutout,
	 * getStatusBarHeight and getCutoutSize, so every cutout query goes to the same adapter chosen
	 * by CutoutUtils.
	 */
	private static AbsFNCutoutAdapter cutoutAdapter = CutoutUtils.createCutoutAdapter();

	/**
	 * Falls back to defValue when the key is absent, empty or not a plain integer. For example,
	 * "16" gives 16, while "abc" or " 16" (leading space) makes Integer.valueOf throw and yields
	 * the default; callers here pass 0 as the default.
	 */
	private static int readIntParam(SsjjFNParams params, String key, int defValue) {
		int value = defValue;

		String valStr = params.get(key);

		if (valStr != null) {
			try {
				if (valStr.length() > 0) {
					value = Integer.valueOf(valStr);
				}
			} catch (NumberFormatException e) {
			}
		}

		return value;
	}

	/**
	 * 读取布尔参数，仅当值为"true"时返回true
	 * */
	private static boolean readBoolParam(SsjjFNParams params, String key) {
		// Only "true" in any letter case gives true; "TRUE" gives true, while "1", "yes", an empty
		// value or a missing key all give false.
		boolean value = false;

		String valStr = params.get(key);

		if (valStr != null) {
			try {
				if (valStr.length() > 0) {
					value = valStr.equalsIgnoreCase("true");
				}
			} catch (NumberFormatException e) {
			}
		}

		return value;
	}

	/**
	 * A null or empty value keeps defValue and is logged with a "Request permission" prefix,
	 * because requestPermissions is the only caller. A whitespace-only value is not empty for
	 * TextUtils.isEmpty, so it replaces the default as it is.
	 */
	private static String readStringParam(SsjjFNParams params, String key, String defValue) {
		String value = defValue;

		String keyValue = params.get(key);
		if (TextUtils.isEmpty(keyValue)) {
			LogUtil.i("Request permission: Key[" + key + "]is empty");
		} else {
			value = keyValue;
		}

		return value;

	}

	/**
	 * 动态权限申请
	 * */
	public static void requestPermissions(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		// With no listener there is nowhere to report an error, so the request is dropped after
		// logging. A null activity or null params is reported with code 1.
		if (null == listener) {
			LogUtil.e("Listener can not be null!");
			return;
		}

		if (null == activity) {
			LogUtil.e("Activity can not be null!");
			listener.onCallback(1, "Activity can not be null!", null);
			return;
		}

		if (null == params) {
			LogUtil.e("SsjjFNParams can not be null!");
			listener.onCallback(1, "SsjjFNParams can not be null!", null);
			return;
		}

		// "permissions" may arrive as a String[] object or as one string split on "|". If the
		// object is some other type, the failed cast is swallowed and the string form is tried.
		// For example, "android.permission.CAMERA|android.permission.RECORD_AUDIO" becomes two
		// entries. An empty array with no string form stays non-null, so it is not rejected below.
		String[] permissionArray = null;
		try {
			permissionArray = (String[]) params.getObj("permissions");
		} catch (Exception e) {
		}

		if (permissionArray == null || permissionArray.length == 0) {
			String ps = params.get("permissions");
			if (!TextUtils.isEmpty(ps)) {
				String[] ary = ps.split("\\|");
				permissionArray = ary;
			}
		}

		// Reached only when neither form supplied anything, for example when the key is missing
		// entirely.
		if (permissionArray == null) {
			listener.onCallback(1, "param \"permissions\" should be type of \"String[]\" or \"String\"", null);
			return;
		}

		// Default dialog texts; each can be overridden by the title, msg, btnCancelTxt and
		// btnOkTxt params that follow.
		String tip = "为保证游戏正常运行，请开启相应权限，否则可能会影响游戏的正常运行。";
		String btnCancel = "取消";
		String btnOk = "设置";
		String title = "权限申请";
		boolean needShowCustomRequestDialog = true;

		// 提示标题
		title = readStringParam(params, "title", title);

		// 提示内容
		tip = readStringParam(params, "msg", tip);

		// 取消按钮名称
		btnCancel = readStringParam(params, "btnCancelTxt", btnCancel);

		// 确定按钮名称
		btnOk = readStringParam(params, "btnOkTxt", btnOk);

		// 是否显示自定义权限申请提示框
		String showCustomDialog = readStringParam(params, "needShowCustomRequestDialog", "true");
		// Only the literal "false" (any case) turns the custom dialog off. A missing key falls
		// back to "true", and values such as "0" or "no" also leave it on.
		needShowCustomRequestDialog = showCustomDialog.equalsIgnoreCase("false") ? false : true;

		// The helper carries the dialog texts and forwards results to the caller's listener, while
		// PermissionMgr performs the actual check and request for the array.
		PermissionRequestHelper listenerWrapper = new PermissionRequestHelper(listener, title, tip, btnCancel, btnOk, needShowCustomRequestDialog);

		PermissionMgr.getInstance().checkPermissions(activity, permissionArray, listenerWrapper);
	}

	private static void createShareImage2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		ShareManager.getInstance().createShareImage(context, params, listener);
	}

	/**
	 * 功能分发
	 * 
	 * @param action
	 */
	protected static boolean dispatchAction(Activity activity, String action, SsjjFNParams params, SsjjFNListener listener) {
		// processed records whether a handler in this class or in FNShare took the action. The
		// caller learns from the return value whether the action was recognised at all.
		boolean processed = false;
		boolean isHW = false;

		// 判断是否新增华为api
		if (params != null)
			isHW = params.get("isHW", false);
		// With isHW set, the action name gets an "HW" suffix (for example "djPay" becomes
		// "djPayHW"). If SsjjFNSpecial supports that name, it alone handles the call and the
		// normal chain is skipped. Otherwise the plain action continues below.
		if (isHW) {
			String apiName = action + "HW";
			if (SsjjFNSpecial.getInstance().isSurportApi(apiName)) {
				SsjjFNSpecial.getInstance().invoke(activity, apiName, params, listener);
				return true;
			}
		}

		try {

			if (setConfigAction.equalsIgnoreCase(action)) {// 设置配置参数
				setConfigs(activity, params, listener);
				processed = true;
			} else if (getShareUrlAction.equalsIgnoreCase(action)) {// 获取推广链接
				// Each wrapped action uses its own fixed tlog id (here 211 for share URLs, 212
				// invite, 213 puzzle, 201 upload, 202 fCode, 221–227 for the ShareManager and
				// price calls), so results are reported to tlog before reaching the caller.
				SsjjFNListener listenerWrapper = new TLog.TLogListenerWrapper(211, listener);
				getShareUrl2(activity, params, listenerWrapper);
				processed = true;
			} else if (getInviteUrlAction.equalsIgnoreCase(action)) {// 获取邀请链接
				SsjjFNListener listenerWrapper = new TLog.TLogListenerWrapper(212, listener);
				getInviteUrl(activity, params, listenerWrapper);
				processed = true;
			} else if (getPuzzleUrlAction.equalsIgnoreCase(action)) {// 获取邀请拼图链接
				SsjjFNListener listenerWrapper = new TLog.TLogListenerWrapper(213, listener);
				getPuzzleUrl(activity, params, listenerWrapper);
				processed = true;
			} else if (getShareDataAction.equalsIgnoreCase(action)) {// 获取分享配置
				// params may be null on this path, so "type" is read defensively before it is
				// handed to the wrapper together with id 214.
				String type = params == null ? null : params.get("type");
				SsjjFNListener _listener = new TLog.TLogListenerWrapper(type, 214, listener);
				getShareData2(activity, params, _listener);
				processed = true;
			} else if (uploadImageAction.equalsIgnoreCase(action)) {// 分享 - 上传图片
				SsjjFNListener listenerWrapper = new TLog.TLogListenerWrapper(201, listener);
				uploadImage2(activity, params, listenerWrapper);
				processed = true;
			} else if (checkImageAction.equalsIgnoreCase(action)) {// 分享 - 检查图片
				// checkImage, reportIllegalImage, the picker actions and the helper payment
				// actions pass the caller's listener through without a tlog wrapper.
				checkImage2(activity, params, listener);
				processed = true;
			} else if (reportIllegalImageAction.equalsIgnoreCase(action)) {// 分享
																			// - 举报图片
				reportIllegalImage2(activity, params, listener);
				processed = true;
			} else if (upFCodeAction.equalsIgnoreCase(action)) {// 分享 - 上传提成码
				SsjjFNListener listenerWrapper = new TLog.TLogListenerWrapper(202, listener);
				upFCode2(activity, params, listenerWrapper);
				processed = true;
			}

			// 选择相机获取图片
			else if (pickImageFromCameraAction.equalsIgnoreCase(action)) {
				pickImageFromCamera2(activity, params, listener);
				processed = true;
			}

			// 选择相册获取图片
			else if (pickImageFromLocalAction.equalsIgnoreCase(action)) {
				pickImageFromLocal2(activity, params, listener);
				processed = true;
			}

			// 选择本地文件
			else if (pickFileFromLocalAction.equalsIgnoreCase(action)) {
				pickFileFromLocal2(activity, params, listener);
				processed = true;
			}

			// 裁剪图片
			else if (pickImageFromCropAction.equalsIgnoreCase(action)) {
				pickImageFromCrop2(activity, params, listener);
				processed = true;
			}

			// 拉去分享配置
			else if (loadShareConfigAction.equalsIgnoreCase(action)) {
				SsjjFNListener listenerWrapper = new TLog.TLogListenerWrapper(221, listener);
				loadShareConfig2(activity, params, listenerWrapper);
				processed = true;
			}

			// 生成分享图片
			else if (createShareImageAction.equalsIgnoreCase(action)) {
				SsjjFNListener listenerWrapper = new TLog.TLogListenerWrapper(222, listener);
				createShareImage2(activity, params, listenerWrapper);
				processed = true;
			}

			// 分享操作列表
			else if (getShareImageActionListAction.equalsIgnoreCase(action)) {
				getShareImageActionList2(activity, params, listener);
				processed = true;
			}
			
			// 获取分享操作对应的key
			else if (getShareImageActionKeyListAction.equalsIgnoreCase(action)) {
				getShareImageActionKeyList2(activity, params, listener);
				processed = true;
			}

			// 生成带水印的分享图片
			else if (mergeTextToImageAction.equalsIgnoreCase(action)) {
				SsjjFNListener listenerWrapper = new TLog.TLogListenerWrapper(223, listener);
				mergeTextToImage2(activity, params, listenerWrapper);
				processed = true;
			}

			// 获取分享套餐配置
			else if (getSharePriceConfigAction.equalsIgnoreCase(action)) {
				SsjjFNListener listenerWrapper = new TLog.TLogListenerWrapper(226, listener);
				getSharePriceConfig2(activity, params, listenerWrapper);
				processed = true;

			}

			// 启动或者关闭分享套餐
			else if (opSharePriceAction.equalsIgnoreCase(action)) {
				SsjjFNListener listenerWrapper = new TLog.TLogListenerWrapper(227, listener);
				initOrStopSharePrice2(activity, params, listenerWrapper);
				processed = true;
			}

			// 获取推广链接点击
			else if (getClickLinkFromBroswerAction.equalsIgnoreCase(action)) {
				getClickLink2(activity, params, listener);
				processed = true;
			}

			// 助手充值action
			else if (djPayAction.equalsIgnoreCase(action)) {
				djPay2(activity, params, listener);
				processed = true;
			}

			// 助手获取配置action
			else if (djPayConfigAction.equalsIgnoreCase(action)) {
				djPayConfig2(activity, params, listener);
				processed = true;
			}

			// 助手订单查询action
			else if (djCheckOrderAction.equalsIgnoreCase(action)) {
				djCheckOrder2(activity, params, listener);
				processed = true;
			}

			// 助手订单循环查询action
			else if (djCheckOrderLoopAction.equalsIgnoreCase(action)) {
				djCheckOrderLoop2(activity, params, listener);
				processed = true;
			}
			
			//助手订单二次确认
			else if (djConfirmOrderAction.equalsIgnoreCase(action)) {
				djConfirmOrder2(activity, params, listener);
				processed = true;
			}

			// 设置助手支付结果监听
			else if (djSetPayResultListenerAction.equalsIgnoreCase(action)) {
				djSetPayResultListener2(activity, params, listener);
				processed = true;
			}

			// 查询历史订单
			else if (djGetHistoryOrdersAction.equalsIgnoreCase(action)) {
				djGetHistoryOrders2(activity, params, listener);
				processed = true;
			}
			
			else if (tlogAction.equalsIgnoreCase(action)) {
				tlogLog(activity, params, listener);
				processed = true;
			}else if (tlogSetDebugAction.equalsIgnoreCase(action)) {
				tlogSetDebug(activity, params, listener);
				processed = true;
			}
			else if (tlogSetEnableAction.equalsIgnoreCase(action)) {
				tlogSetEnable(activity, params, listener);
				processed = true;
			}
			
			else if(checkUpdateAction.equalsIgnoreCase(action)){
				checkUpdate2(activity, params, listener);
				processed = true;
			}
	
			// 4399礼包激活统计
			else if (logGiftCodeActiveAction.equalsIgnoreCase(action)) {
				logGiftCodeActive2(activity, params, listener);
				processed = true;

			}
			// IP归属地
			else if (getIpInfoAction.equalsIgnoreCase(action)) {
				getIpInfo2(activity, params, listener);
				processed = true;
			} else if (hasCutoutAction.equalsIgnoreCase(action)) {
				hasCutout(activity, params, listener);
				return true;
			} else if (adaptCutoutAction.equalsIgnoreCase(action)) {
				adaptCutout(activity, params, listener);
				return true;
			} else if (getStatusBarHeightAction.equalsIgnoreCase(action)) {
				getStatusBarHeight(activity, params, listener);
				return true;
			} else if (getCutoutSizeAction.equalsIgnoreCase(action)) {
				getCutoutSize(activity, params, listener);
				return true;
			} else if (addFNEventListenerAction.equalsIgnoreCase(action)) {
				addFNEventListener(activity, params, listener);
				return true;
			} else if (removeFNEventListenerAction.equalsIgnoreCase(action)) {
				removeFNEventListener(activity, params, listener);
				return true;
			} else if (notifyFNEventListenerAction.equalsIgnoreCase(action)) {
				notifyFNEventListener(activity, params, listener);
				return true;
			} else if (checkPermissionsAction.equalsIgnoreCase(action)) {
				requestPermissions(activity, params, listener);
				processed = true;
			} else if (getServerTimeAction.equalsIgnoreCase(action)) {
				requestServerTime(activity, params, listener);
				processed = true;
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			// FNShare handles any action not in the chain above; its invoke result becomes the
			// return value, and its errors are printed and treated as unprocessed.
			if (!processed) {// 分享功能
				if (FNShare.getInstance().isSurportFunc(action)) {
					processed = FNShare.getInstance().invoke(activity, action, params, listener);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return processed;
	}

	/**
	 * 是否支持这个动作
	 * 
	 * @param action
	 * @return
	 */
	protected static boolean isSupportedAction(String action) {
		// Must list exactly the names matched in dispatchAction. A name left out here would be
		// dispatched but reported as unsupported unless FNShare also knows it. A null or blank
		// action matches nothing.
		boolean isSurportedAction = containsIgnoreCase(
				action, 
				setConfigAction, 
				getShareUrlAction, 
				getInviteUrlAction,
				getPuzzleUrlAction, 
				getShareDataAction,
				uploadImageAction, 
				checkImageAction, 
				reportIllegalImageAction,
				upFCodeAction, 
				pickImageFromCameraAction, 
				pickImageFromLocalAction, 
				pickFileFromLocalAction, 
				pickImageFromCropAction, 
				loadShareConfigAction,
				createShareImageAction, 
				getShareImageActionListAction, 
				getShareImageActionKeyListAction,
				mergeTextToImageAction, 
				getSharePriceConfigAction, 
				opSharePriceAction,
				getClickLinkFromBroswerAction, 
				djPayAction, 
				djPayConfigAction, 
				djCheckOrderAction, 
				djCheckOrderLoopAction, 
				djConfirmOrderAction,
				djSetPayResultListenerAction, 
				djGetHistoryOrdersAction, 
				tlogAction, 
				tlogSetDebugAction, 
				tlogSetEnableAction, 
				checkUpdateAction, 
				logGiftCodeActiveAction, 
				getIpInfoAction, 
				adaptCutoutAction, 
				hasCutoutAction,
				getStatusBarHeightAction, 
				getCutoutSizeAction,
				checkPermissionsAction,
				getServerTimeAction,
				addFNEventListenerAction,
				removeFNEventListenerAction,
				notifyFNEventListenerAction
		);

		// 分享功能的接口
		if (!isSurportedAction) {
			// A failure inside FNShare is swallowed here, so the action simply counts as
			// unsupported.
			try {
				isSurportedAction = FNShare.getInstance().isSurportFunc(action);
			} catch (Throwable e) {
			}
		}

		return isSurportedAction;
	}

	/**
	 * Whitespace-only values count as empty. On failure the listener, if any, gets code 1 with a
	 * message naming the key, and the caller is expected to stop.
	 */
	private static boolean checkNotEmpty(String value, String key, SsjjFNListener listener) {
		if (isBlank(value)) {
			String msg = "参数[" + key + "]不能为空";
			LogUtil.e(msg);
			if (listener != null) {
				listener.onCallback(1, msg, null);
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns false for a null or blank src and for an empty aims list. Otherwise it stops at the
	 * first case-insensitive match.
	 */
	private static boolean containsIgnoreCase(String src, String... aims) {
		boolean newSrc = false;
		if (src != null && src.trim().length() > 0 && aims != null && aims.length > 0) {
			for (String aim : aims) {
				if (src.equalsIgnoreCase(aim)) {
					newSrc = true;
					break;
				}
			}
		}
		return newSrc;
	}

	/**
	 * 设置参数
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private static void setConfigs(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Copies every string entry and then every object entry of params into EnvConfig
		// unchanged, with no key filtering. The listener is told "succ" even when params is null,
		// and it gets the same params object back.
		if (params != null) {
			List<String> keys = params.keys();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					String value = params.get(key);
					EnvConfig.setConfig(key, value);
				}
			}

			List<String> objKeys = params.objKeys();
			if (objKeys != null && objKeys.size() > 0) {
				for (String key : objKeys) {
					Object value = params.getObj(key);
					EnvConfig.setConfigObj(key, value);
				}
			}
		}
		if (listener != null) {
			listener.onCallback(0, "succ", params);
		}
	}

	/**
	 * 拉去分享配置
	 */
	private static void loadShareConfig2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		ShareManager.getInstance().loadShareConfig(context, params, listener);
	}

	private static boolean isBlank(String str) {
		return (str == null || str.trim().length() == 0);
	}

	/**
	 * 分享 - 上传图片
	 */
	private static void uploadImage2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// No field is required here. Which of imageData, imagePath or fileBuf is used is left to
		// SsjjFNLogManager. A "fileBuf" object that is not a byte[] throws ClassCastException,
		// which dispatchAction catches.
		if (checkParamsNotNull(params, listener)) {
			String imageData = params.get("imageData");
			String imagePath = params.get("imagePath");
			String fileName = params.get("fileName");
			byte[] fileBuf = (byte[]) params.getObj("fileBuf");
			String imageType = params.get("imageType");
			String imageSize = params.get("imageSize");
			SsjjFNLogManager.getInstance().uploadImage(activity, imageData, imagePath, fileBuf, fileName, imageType, imageSize, listener);
		}
	}

	private static void getShareImageActionList2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		ShareManager.getInstance().getShareImageActionList(context, params, listener);
	}

	/**
	 * 分享 - 检查图片
	 */
	private static void checkImage2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// A null or empty imageUrl is reported with code 1 and an empty params object instead of
		// contacting the log manager.
		if (checkParamsNotNull(params, listener)) {
			String imageUrl = params.get("imageUrl");
			if (imageUrl != null && !imageUrl.equals("")) {
				SsjjFNLogManager.getInstance().checkImage(activity, imageUrl, listener);
			} else {
				if (listener != null) {
					SsjjFNParams p = new SsjjFNParams();
					listener.onCallback(1, "imageUrl不能为空!", p);
				}
			}
		}
	}

	private static void getShareImageActionKeyList2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		ShareManager.getInstance().getShareImageActionKeyList(context, params, listener);
	}
	
	/**
	 * 分享 - 举报图片
	 */
	private static void reportIllegalImage2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// uid and imageUrl are required, and each failure has already been reported by
		// checkNotEmpty. The optional type and reason are normalised to "" rather than null.
		if (checkParamsNotNull(params, listener)) {
			String uid = params.get("uid");

			if (!checkNotEmpty(uid, "uid", listener)) {
				return;
			}

			String imageUrl = params.get("imageUrl");

			if (!checkNotEmpty(imageUrl, "imageUrl", listener)) {
				return;
			}

			String type = params.get("type");

			if (isBlank(type)) {
				type = "";
			} else {
				// type is kept only if it parses as an integer. "3" passes unchanged, while "spam"
				// is logged and replaced by "".
				try {
					Integer.valueOf(type);
				} catch (Exception e) {
					LogUtil.e("举报类型不存在");
					type = "";
				}
			}

			String reason = params.get("reason");
			if (isBlank(reason)) {
				reason = "";
			}

			SsjjFNLogManager.getInstance().reportIllegalImage(activity, uid, imageUrl, type, reason, listener);
		}
	}
	
	/**
	 * 图片合成文字
	 */
	private static void mergeTextToImage2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		ShareManager.getInstance().mergeTextToImage(context, params, listener);
	}

	/**
	 * 获取推广链接
	 */
	private static void getShareUrl2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (checkParamsNotNull(params, listener)) {
			// LoginData reads the login fields from the same params. "share" links are requested
			// with a null invite type, unlike the invite and puzzle variants, which forward
			// "inviteType".
			LoginData loginData = new LoginData(params);

			String callbackInfo = params.get("callbackInfo"); // 回调信息
			String inviteType = null; // invite_type置为空
			SsjjFNLogManager.getInstance().getShareUrl("share", inviteType, loginData, callbackInfo, listener);
		}
	}
	
	/**
	 * 获取分享套餐配置
	 */
	private static void getSharePriceConfig2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SharePriceManager.getInstance().getSharePriceConfig(context, params, listener);
	}

	/**
	 * 获取邀请链接
	 */
	private static void getInviteUrl(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (checkParamsNotNull(params, listener)) {
			LoginData loginData = new LoginData(params);

			String headImage = params.get("headImage"); // 邀请人头像
			// headImage is copied into the login data only when present, so an absent key leaves
			// the LoginData built from params untouched.
			if (headImage != null) {
				loginData.put("headImage", headImage);
			}
			String callbackInfo = params.get("callbackInfo"); // 回调信息
			String inviteType = params.get("inviteType");

			SsjjFNLogManager.getInstance().getShareUrl("invite", inviteType, loginData, callbackInfo, listener);
		}
	}

	/**
	 * 关闭/开启分享套餐
	 */
	private static void initOrStopSharePrice2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SharePriceManager.getInstance().initOrStopSharePrice(context, params, listener);
	}

	/**
	 * 获取邀请拼图链接
	 */
	private static void getPuzzleUrl(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (checkParamsNotNull(params, listener)) {
			LoginData loginData = new LoginData(params);

			String headImage = params.get("headImage"); // 邀请人头像
			if (headImage != null) {
				loginData.put("headImage", headImage);
			}

			// The puzzle variant adds the template choice on top of the invite fields and asks
			// SsjjFNLogManager for a "puzzle" link.
			String puzzleType = params.get("puzzleType"); // 邀请拼图模板
			if (puzzleType != null) {
				loginData.put("puzzleType", puzzleType);
			}

			String callbackInfo = params.get("callbackInfo"); // 回调信息
			String inviteType = params.get("inviteType");

			SsjjFNLogManager.getInstance().getShareUrl("puzzle", inviteType, loginData, callbackInfo, listener);
		}
	}

	/**
	 * 获取分享链接
	 */
	private static void getClickLink2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		
		// Without a listener nothing is done at all, since the only result of this method is the
		// callback.
		if(listener != null){
			SsjjFNParams p = new SsjjFNParams();
			
			Object obj = params.getObj("intent");

			Intent intent = null;
			// "intent" must be an android Intent object; any other type is treated as absent and
			// reported as "no data".
			if (obj != null && obj instanceof Intent) {
				intent = (Intent) obj;
			}

			if (intent == null) {
				listener.onCallback(1, "no data", p);
			} else {
				String link = ShareManager.getInstance().getClickLink(intent);
				// A null or empty link from ShareManager also counts as "no data"; only a
				// non-empty link is returned, under the "link" key with code 0.
				if(link != null && link.length() != 0){
					p.put("link", link);
					listener.onCallback(0, "has data", p);
				}else{
					listener.onCallback(1, "no data", p);
				}

			}
			
		}
	}

	/**
	 * 获取分享配置
	 */
	private static void getShareData2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (checkParamsNotNull(params, listener)) {
			SsjjFNLogManager.getInstance().getShareData(params, listener);
		}
	}
	
	/**
	 * 检查屏幕是否有缺口
	 */
	private static void hasCutout(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Answers only through the callback code, so a caller with no listener gets no result.
		if (listener != null) {
			listener.onCallback(cutoutAdapter.hasCutout(activity) ? 0 : 1, "", null);
		}
	}

	/**
	 * 助手充值
	 */
	private static void djPay2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djPay(context, params, listener);
	}

	/**
	 * 分享 - 上传提成码
	 */
	private static void upFCode2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (checkParamsNotNull(params, listener)) {
			LoginData loginData = new LoginData(params);

			// The fCode value is forwarded even when absent; no emptiness check is made here.
			String fCode = params.get("fCode"); // 提成码

			SsjjFNLogManager.getInstance().upFCode(loginData, fCode, listener);
		}
	}

	/**
	 * 助手获取充值渠道
	 */
	private static void djPayConfig2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djPayConfig(context, params, listener);
	}

	/**
	 * 相机获取图片
	 * 
	 * @param params
	 * @param listener
	 */
	private static void pickImageFromCamera2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// params must be non-null. "outputPath" may still be null and is passed to the picker as
		// it is. The same result object p is filled on success, and handed back empty on failure.
		if (checkParamsNotNull(params, listener)) {
			String filePath = params.get("outputPath");
			final SsjjFNParams p = new SsjjFNParams();
			FNImagePicker.getInstance().pickImageFromCamera(activity, filePath, new FNImagePicker.PickListener() {

				@Override
				public void onSucc(String inputImagePath, String outputImagePath) {
					p.put("inputPath", inputImagePath);
					p.put("outputPath", outputImagePath);
					listener.onCallback(0, "相机获取图片成功", p);

				}

				@Override
				public void onFail(String msg) {
					listener.onCallback(1, msg, p);
				}
			});
		}
	}
	
	/**
	 * 助手订单查询
	 */
	private static void djCheckOrder2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djCheckOrder(context, params, listener);
	}
	
	/**
	 * 相册获取图片
	 * 
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private static void pickImageFromLocal2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Reads nothing from params, so this action works even when params is null.
		final SsjjFNParams p = new SsjjFNParams();
		FNImagePicker.getInstance().pickImageFromLocal(activity, new FNImagePicker.PickListener() {

			@Override
			public void onSucc(String inputImagePath, String outputImagePath) {
				p.put("inputPath", inputImagePath);
				p.put("outputPath", outputImagePath);
				listener.onCallback(0, "相册获取图片成功", p);
			}

			@Override
			public void onFail(String msg) {
				listener.onCallback(1, msg, p);
			}
		});
	}
	
	/**
	 * 助手订单循环查询
	 */
	private static void djCheckOrderLoop2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djCheckOrderLoop(context, params, listener);
	}

	/**
	 * 选择本地文件
	 * */
	private static void pickFileFromLocal2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// This path tolerates null params, since only the optional "fileType" is read from them.
		final SsjjFNParams p = new SsjjFNParams();

		String fileType = null;
		if (params != null) {
			fileType = params.get("fileType");
		}
		// 此处直接用于Intent，不校验是否是正确的Intent数据类型
		if (fileType == null || fileType.trim().length() == 0) {
			fileType = "*/*";
		}

		FNImagePicker.getInstance().pickFileFromLocal(activity, fileType, new FNImagePicker.PickListener() {

			@Override
			public void onSucc(String inputImagePath, String outputImagePath) {
				p.put("inputPath", inputImagePath);
				p.put("outputPath", outputImagePath);

				listener.onCallback(0, "拾取文件成功", p);
			}

			@Override
			public void onFail(String msg) {
				listener.onCallback(1, msg, p);
			}
		});
	}
	
	/**
	 * 助手订单二次确认api
	 */
	private static void djConfirmOrder2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djConfirmOrder(context, params, listener);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param params
	 * @param listener
	 */
	private static void pickImageFromCrop2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (checkParamsNotNull(params, listener)) {
			String inputPath = params.get("inputPath");
			String outputPath = params.get("outputPath");

			FNImagePicker.CropOption option = new FNImagePicker.CropOption();

			// Crop options fall back to false and 0 when absent or unparseable. For example,
			// aspectW "1", aspectH "1" and outputW "300" give a 1:1 ratio with outputX 300 and
			// outputY 0.
			option.crop = readBoolParam(params, "crop");
			option.aspectX = readIntParam(params, "aspectW", 0);
			option.aspectY = readIntParam(params, "aspectH", 0);
			option.outputX = readIntParam(params, "outputW", 0);
			option.outputY = readIntParam(params, "outputH", 0);

			final SsjjFNParams p = new SsjjFNParams();

			FNImagePicker.getInstance().pickImageFromCrop(activity, inputPath, outputPath, option, new FNImagePicker.PickListener() {

				@Override
				public void onSucc(String inputImagePath, String outputImagePath) {
					p.put("inputPath", inputImagePath);
					p.put("outputPath", outputImagePath);
					listener.onCallback(0, "裁剪图片成功", p);
				}

				@Override
				public void onFail(String msg) {
					listener.onCallback(1, msg, p);
				}
			});
		}
	}
	
	/**
	 * 助手充值结果监听设置
	 */
	private static void djSetPayResultListener2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djSetPayResultListener(context, params, listener);
	}

	private static void logGiftCodeActive2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// The parameter is already typed Activity, so this instanceof test is false only when
		// activity is null.
		if (!(activity instanceof Activity)) {
			Toast.makeText(activity, "必须传入Activity的Context", Toast.LENGTH_LONG).show();
			return;
		}
		if (params != null) {
			String roleId = params.get("roleId");
			String roleName = params.get("roleName");
			String roleLevel = params.get("roleLevel");
			String serverId = params.get("serverId");
			String serverName = params.get("serverName");
			String giftCode = params.get("giftCode");
			String uid = params.get("uid");
			// Fields are checked in the order uid, roleId, roleName, giftCode. The first missing
			// one is shown as a toast and the listener is not called. serverId, serverName and
			// roleLevel are optional and may be null.
			if (TextUtils.isEmpty(uid)) {
				Toast.makeText(activity, "uid不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(roleId)) {
				Toast.makeText(activity, "roleId不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(roleName)) {
				Toast.makeText(activity, "roleName不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(giftCode)) {
				Toast.makeText(activity, "giftCode不能为空", Toast.LENGTH_LONG).show();
			} else {
				SsjjFNLogManager.getInstance().logGiftCodeActive(uid, roleId, roleName, serverId, serverName, roleLevel, giftCode, listener);
				// When the special API is available, the gift code is also sent through it with an
				// empty listener, so the outcome of that second upload is ignored.
				if (SsjjFNSpecial.getInstance().isSurportApi("4399GiftcodeUpload")) {
					// 原生统计
					SsjjFNParams updateparams = new SsjjFNParams();
					updateparams.put("4399_param_giftcode_value", giftCode);
					updateparams.put("4399_param_giftcode_roleName", roleName);
					updateparams.put("4399_param_giftcode_serverId", serverId);
					SsjjFNSpecial.getInstance().invoke(activity, "4399GiftcodeUpload", updateparams, new SsjjFNListener() {

						@Override
						public void onCallback(int code, String msg, SsjjFNParams params) {

						}
					});
				}
			}
		}

	}

	/**
	 * 助手查询历史订单
	 */
	private static void djGetHistoryOrders2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djGetHistoryOrders(context, params, listener);
	}

	private static void getIpInfo2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// A missing or empty "ip" is passed on as "", as is the whole value when params is null.
		String ip = "";
		if (params != null) {
			ip = params.get("ip");
			if (TextUtils.isEmpty(ip)) {
				ip = "";
			}
		}
		SsjjFNLogManager.getInstance().getIpInfo(activity, ip, listener);
	}

	/**
	 * 设置tlog debug模式
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	private static void tlogSetDebug(Context context, SsjjFNParams params, SsjjFNListener listener) {
		// Only a null params counts as an error. "debug" defaults to false, so params without the
		// key turn debug off.
		String errorMsg = null;
		if (params == null) {
			errorMsg = "params不能为null";

		} else {
			boolean debug = params.get("debug", false);
			TLog.setTLogDebug(debug);
		}

		if (listener != null) {
			if (errorMsg == null) {
				listener.onCallback(0, "succ", params);
			} else {
				listener.onCallback(1, errorMsg, params);
			}
		}
	}

	/**
	 * 设置tlog enable
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	private static void tlogSetEnable(Context context, SsjjFNParams params, SsjjFNListener listener) {
		String errorMsg = null;
		if (params == null) {
			errorMsg = "params不能为null";

		} else {
			// "enable" defaults to true, so params without the key turn tlog on rather than off.
			boolean enable = params.get("enable", true);
			TLog.setTLogEnable(enable);
		}

		if (listener != null) {
			if (errorMsg == null) {
				listener.onCallback(0, "succ", params);
			} else {
				listener.onCallback(1, errorMsg, params);
			}
		}
	}

	/**
	 * 调用tlog
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	private static void tlogLog(Context context, SsjjFNParams params, SsjjFNListener listener) {
		String errorMsg = null;
		if (params == null) {
			errorMsg = "params不能为null";
		} else {
			// A positive "code" selects the coded log with "value" and "happenTime" (default -1).
			// In that case "id" and "position" are ignored.
			int code = params.get("code", -1);
			String value = params.get("value");
			String content = params.get("id");
			String description = params.get("position");
			long date = params.get("happenTime", -1L);
			if (code > 0) {
				TLog.log(code, value, date);
			} else {
				// Without a positive code, both "id" and "position" are required. If either is
				// blank the call fails with code 1 and nothing is logged.
				if (isBlank(content) || isBlank(description)) {
					errorMsg = "缺少参数或参数错误，具体请看文档";
				} else {
					long startDate = params.get("startTime", -1L);
					long endDate = params.get("endTime", -1L);
					int count = params.get("happenCount", 0);
					// Both startTime and endTime must be positive to log a time range with
					// happenCount (default 0). For example, start 1000 and end 2000 log a range,
					// while start 1000 with no end falls back to the single-event form using value
					// and happenTime.
					if (startDate > 0 && endDate > 0) {
						TLog.log(content, description, startDate, endDate, count);
					} else {
						TLog.log(content, description, value, date);
					}
				}
			}
		}

		if (listener != null) {
			if (errorMsg == null) {
				listener.onCallback(0, "succ", params);
			} else {
				listener.onCallback(1, errorMsg, params);
			}
		}
	}

	/**
	 * 适配异形屏
	 * 
	 * @param activity
	 * @param params
	 */
	private static void adaptCutout(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Never calls the listener; dispatchAction still reports the action as processed.
		cutoutAdapter.adaptCutout(activity);
	}

	/**
	 * 获取statusbar高度
	 * 
	 * @param activity
	 * @param params
	 */
	private static void getStatusBarHeight(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (listener != null) {
			SsjjFNParams sParams = new SsjjFNParams();
			// The height is returned as a decimal string, for example 72 becomes "72", together
			// with the direction from CutoutUtils.
			int height = cutoutAdapter.getStatusBarHeight(activity);
			sParams.put("statusBarHeight", height + "");
			sParams.put("direction", CutoutUtils.getCutoutDirection(activity));
			listener.onCallback(0, "", sParams);
		}
	}

	/**
	 * 获取缺口大小
	 * 
	 * @param activity
	 * @param params
	 */
	private static void getCutoutSize(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (listener != null) {
			SsjjFNParams sParams = new SsjjFNParams();
			// size[0] is read as the width and size[1] as the height. Both are returned as
			// strings, and the same array is also returned under "cutoutSize".
			int[] size = cutoutAdapter.getCutoutSize(activity);
			sParams.put("width", size[0] + "");
			sParams.put("height", size[1] + "");
			sParams.putObj("cutoutSize", size);
			sParams.put("direction", CutoutUtils.getCutoutDirection(activity));
			listener.onCallback(0, "", sParams);
		}
	}

	/**
	 * 检查更新
	 * @param context
	 * @param params
	 * @param listener
	 */
	private static void checkUpdate2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		// The update flow needs an Activity. Any other Context only gets a toast and the listener
		// is never called.
		if (!(context instanceof Activity)) {
			Toast.makeText(context, "必须传入Activity的Context", Toast.LENGTH_LONG).show();
			return;
		}
		boolean focusUseNormalUpdate = false;
		// Only the literal "true" (any case) forces the normal update path; a missing key or any
		// other value leaves it false.
		if (params != null && "true".equalsIgnoreCase(params.get("focusUseNormalUpdate"))) {
			focusUseNormalUpdate = true;
		}

		FNUpdateManager.getInstance().checkUpdate((Activity) context, focusUseNormalUpdate, listener);
	}
	
	/**
	 * 添加事件监听
	 * 
	 * @param activity
	 * @param params
	 */
	private static void addFNEventListener(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (checkParamsNotNull(params, listener)) {
			String eventNameStr = params.get("eventName");
			if (!checkNotEmpty(eventNameStr, "eventName", listener)) {
				return;
			}
			LogUtil.i("addFNEventListener: " + eventNameStr);
			// One listener can subscribe to several events at once. For example, "login|logout"
			// registers the same listener under two names.
			String[] eventNameArray = eventNameStr.split("\\|");
			FNEventManager.getInstance().addObserver(eventNameArray, listener);
		}
	}

	/**
	 * 移除事件监听
	 * 
	 * @param activity
	 * @param params
	 */
	private static void removeFNEventListener(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (listener != null) {
			// Removal is by listener identity alone, and params are ignored. The result is only
			// logged, and the caller gets no callback.
			boolean result = FNEventManager.getInstance().removeObserver(listener);
			LogUtil.i("removeFNEventListener: " + result);
		}
	}

	/**
	 * 发送事件
	 * 
	 * @param activity
	 * @param params
	 */
	private static void notifyFNEventListener(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (checkParamsNotNull(params, listener)) {
			String eventName = params.get("eventName");
			if (!checkNotEmpty(eventName, "eventName", listener)) {
				return;
			}
			LogUtil.i("notifyFNEventListener, eventName=" + eventName);
			// The whole params object, including "eventName" itself, is what every registered
			// listener receives.
			FNEventManager.getInstance().notifyAll(eventName, params);
		}
	}

	/**
	 * @Title requestServerTime
	 * @Description 请求服务器时间
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private static void requestServerTime(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// 设置监听，如果已经获取了服务器时间，则直接进行回调
		SsjjFNLogManager.getInstance().setGetServerTimeListener(listener);
		// The listener is stored before this check, so a time that arrives later can still be
		// reported to it. If a time is already known, the callback fires at once instead of
		// waiting.
		if (SsjjFNLogManager.getInstance().getServerTime() > 0l) {
			SsjjFNLogManager.getInstance().callbackServerTime();
		}
	}

	/**
	 * 请求参数是否不为空
	 * @param params
	 * @param listener
	 * @return
	 */
	private static boolean checkParamsNotNull(final SsjjFNParams params, final SsjjFNListener listener) {
		// Null params are logged and reported with code 1 when a listener exists. The false return
		// tells the caller to skip its work.
		if (params == null) {
			LogUtil.e("ERR：params = null");
			if (listener != null) {
				listener.onCallback(1, "参数 params 不能为空", null);
			}
			return false;
		} else {
			return true;
		}
	}
}
