/*
 * Manages a guest account: it stores the account encrypted on disk, logs in with it, prompts the
 * player to bind it to a real account, and blocks payment until it is bound. All state lives in
 * one lazily created instance: the session's TempUser, the host Activity, and handles to the
 * running login task, bind task, bind dialog and reminder timer. Login starts in tempLogin, which
 * runs a TempLoginResultTask; when onSetOauthData reports an unbound guest, a one-shot reminder
 * timer is scheduled. Binding runs from the dialog through onBindLoginSuccess, bindOauth,
 * onCheckBindResult and doBind, and restoreLoginUi logs out whenever a step fails. Each record and
 * flag is written to two copies, one in an app-private directory and one on external storage.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.FNOauthData;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNCheckBindListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNCheckBindListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.io.File;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SsjjFNTempManager {

	// 绑定游戏内UI
	public static int CODE_START_BIND = 100;
	// 取消绑定UI
	public static int CODE_CANCEL_BIND = 101;

	public static final String KEY_TEMP_NAME = "temp_name";
	public static final String KEY_TEMP_UID = "temp_uid";
	/**
	 * Created on the first getInstance call; every field below is shared through this one object.
	 */
	private static SsjjFNTempManager instance = null;

	/**
	 * Guest account of the current session: null until a login sets it, and cleared by reset;
	 * hasTempLogin, checkCanPay and onCheckBindResult all read it.
	 */
	TempUser tempUser = null;
	String pendingTip = "";
	/**
	 * Last Activity passed to init, tempLogin, showBindDialog or doBind; toasts, dialogs, logout
	 * and event sending all use it.
	 */
	Activity activity = null;

	SsjjFNCheckBindListener checkBindListener = null;
	String bindLoginType = "";
	FNOauthData bindOauthData = null;

	private SsjjFNLogManager.TempLoginTask tempLoginTask = null;
	/**
	 * Set when a login task starts and -1 otherwise; together with tempLoginTask it blocks a
	 * repeat tempLogin within 20 seconds.
	 */
	private long tempLoginStartTime = -1;
	private SsjjFNLogManager.TempBindTask tempBindTask = null;
	AlertDialog bindDialog = null;
	/**
	 * Set when the bind dialog is shown, cleared by onBindLoginSuccess and reset.
	 */
	boolean bindInProgress = false;

	SsjjFNUserListener userListener = null;
	SsjjFNUserListener defaultUserListener = new TempLoginListener(this);
	/**
	 * Installed as the SDK user listener only while restoreLoginUi performs its logout.
	 */
	private SsjjFNUserListener bindUserListener = new EmptyUserListener(this);
	/**
	 * Must be non-empty when onCheckBindResult runs, and is cleared there once the bind check has
	 * been acted on.
	 */
	String bindUid = "";

	private Timer bindDelayTimer = null;//绑定提醒倒计时

	/**临时账号信息*/
	public static class TempUser {
		// 临时用户uid
		public String tempUid = "";
		// 临时用户名
		public String tempName = "";
		// 是否已绑定
		public boolean hasBind = false;
		// 绑定类型
		public String bindType = "";

		/**
		 * Keys are read in order, and the first missing key or bad type throws, which stops
		 * parsing; earlier fields keep their parsed values and later ones keep their defaults. For
		 * example, JSON without "hasBind" leaves hasBind false and bindType "".
		 */
		void parseJson(String json) {
			try {
				JSONObject obj = new JSONObject(json);
				tempUid = obj.getString("tempUid");
				tempName = obj.getString("tempName");
				hasBind = obj.getBoolean("hasBind");
				bindType = obj.getString("bindType");
			} catch (JSONException e) {
				LogUtil.i("err: " + e.getMessage());
			}
		}

		public boolean isAvail() {
			// A uid that is null, only whitespace, or the literal "null" in any case (such as
			// "NULL") counts as absent.
			return tempUid != null && tempUid.trim().length() > 0 && !tempUid.equalsIgnoreCase("null");
		}

		@Override
		public String toString() {
			// Writes the same four keys that parseJson reads, so saveTempUser and readTempUser
			// round-trip a user.
			JSONObject obj = new JSONObject();
			try {
				obj.put("tempUid", tempUid);
				obj.put("tempName", tempName);
				obj.put("hasBind", hasBind);
				obj.put("bindType", bindType);
			} catch (JSONException e) {
				LogUtil.i("err: " + e.getMessage());
			}
			return obj.toString();
		}

	}

	public static SsjjFNTempManager getInstance() {
		if (instance == null) {
			instance = new SsjjFNTempManager();
		}
		return instance;
	}

	/**获取绑定有效时间，单位毫秒，此时间内不会弹提醒绑定弹窗*/
	private int getBindDelayMillis() {
		SsjjFNConfig.TempUserConfig userConfig = SsjjFNConfig.getInstance().tempUserConfig;
		// The configured delay is in seconds, with a default of 30 * 60 = 1800 s when no config is
		// loaded, so the default result is 1,800,000 ms.
		int ms = userConfig == null ? 30 * 60 : userConfig.bindDelay;
		ms *= 1000;
		return ms;
	}

	/**从文件中读取临时账号信息*/
	private TempUser readTempUser(Context context) {
		long start = System.currentTimeMillis();
		TempUser tmpUser = null;
		String[] files = getTempFilePaths(context);
		// Copies are tried internal first, then external, and the first one that decrypts to
		// non-empty text wins. A copy that fails to parse still yields a TempUser with default
		// fields, which is why hasTemp also checks the uid. The result is null only when neither
		// copy gives text.
		for (String file : files) {
			String li = SsjjFNUtility.readFile(file);
			if (!isEmptyStr(li)) {
				li = decryptTemp(li);
				LogUtil.i(li + "");
				if (!isEmptyStr(li)) {
					tmpUser = new TempUser();
					tmpUser.parseJson(li);
					return tmpUser;
				}
			}
		}
		LogUtil.i("read " + (System.currentTimeMillis() - start) + "ms");
		return tmpUser;
	}

	/**检查绑定延迟提醒弹窗是否显示*/
	private void checkBindDelay(Activity context, int time) {
		// Any pending timer is cancelled first so that at most one reminder is scheduled; a delay
		// below 1 ms just cancels.
		cancelShowBindDelay();
		if (time < 1) {
			return;
		}
		if (!hasTempLogin()) {
			LogUtil.i("checkBindDelay cancel: temp not login");
			return;
		}
		LogUtil.i("bind delay " + time);
		bindDelayTimer = new Timer();
		// Fires once, after time milliseconds, on the Timer's own thread.
		bindDelayTimer.schedule(new BindDelayTask(this, context), time);
	}

	/**显示绑定弹窗*/
	private void showBindDialog(final Activity context, String tip, final SsjjFNListener listener) {
		activity = context;
		// Any earlier dialog is dismissed first, so bindDialog refers to at most one dialog.
		cancelBindDialog();
		bindInProgress = true;
		AlertDialog.Builder b = SsjjFNUtility.getDialogBuilder(context);
		b.setTitle("温馨提示");
		b.setMessage(tip);

		b.setPositiveButton("立即绑定", new BindDialogConfirmListener(this, listener));
		b.setOnCancelListener(new BindDialogCancelListener(this, listener));


		bindDialog = b.create();
		bindDialog.setOnDismissListener(new TempDismissListener(this));
		bindDialog.show();
	}

	/**绑定业务*/
	private void doBind(final Activity context, String tempUid, String uid, final SsjjFNListener listener) {
		this.activity = context;
		sendEvent2("temp_bind_do");
		// Any running guest login is stopped before the bind request starts.
		cancelTempLogin();
		FNDialog.getInstance().showLoadingDialog(activity, "正在绑定...", null);

		tempBindTask = new TempBindRequestTask(this, SsjjFNLogManager.getInstance(), context, tempUid, uid, listener, tempUid);
		tempBindTask.execute();
	}

	/**将临时账号信息保存至本地*/
	void saveTempUser(Context context, TempUser user) {
		long start = System.currentTimeMillis();
		String[] files = getTempFilePaths(context);
		for (String file : files) {
			// Writes the same encrypted text to both paths; if encryption failed, the text written
			// is "".
			SsjjFNUtility.saveFile(file, encryptTemp(user.toString()));
		}
		LogUtil.i("save " + (System.currentTimeMillis() - start) + "ms");
	}

	/**发起oauth绑定任务*/
	private void bindOauth(Context context, SsjjFNUser user, final SsjjFNListener listener) {
		sendEvent2("temp_bind_oauth_start");
		OauthFetchTask task = new OauthFetchTask(this, user, context, listener);
		task.execute();
	}

	private void savePrefFlag(Context context, String key, boolean val) {
		if (context != null) {
			// Flags go to the private preferences file "fntempinfo", and commit writes
			// synchronously.
			SharedPreferences pref = context.getSharedPreferences("fntempinfo",
					Context.MODE_PRIVATE);
			pref.edit().putBoolean(key, val).commit();
		} else {
			LogUtil.e("save pref err: context is null");
		}
	}

	/**根据登录结果，继续后续相关操作*/
	void onBindLoginSuccess(SsjjFNUser user) {
		bindInProgress = false;
		// The game's listener is restored before the branch, so it is back in place on both the
		// null and the success path.
		SsjjFNSDK.getInstance().setUserListener(userListener);
		if (user == null) {
			sendEvent2("temp_bind_login_succ_user_null");
			Toast.makeText(activity, "绑定失败：登录用户为空", Toast.LENGTH_SHORT).show();
		} else {
			sendEvent2("temp_bind_login_succ");
			FNDialog.getInstance().showLoadingDialog(activity, "正在绑定...", null);
			bindOauth(activity, user, new TempBindOauthListener(this));
		}
	}

	/**绑定业务完成回调*/
	void onCheckBindResult(boolean hasBind, String data) {
		// Three guards, for a missing bindUid, a missing session guest and a blank guest uid, each
		// hide the loading dialog and log out through restoreLoginUi; only the final branch clears
		// bindUid.
		if (isEmptyStr(bindUid)) {
			FNDialog.getInstance().hideLoadingDialog();
			Toast.makeText(activity, "绑定失败：bindUid为空", Toast.LENGTH_SHORT).show();
			LogUtil.e("bind err: bindUid is empty");
			restoreLoginUi(activity);
		} else if (tempUser == null) {
			FNDialog.getInstance().hideLoadingDialog();
			Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			LogUtil.e("bind err: tempUser is null");
			restoreLoginUi(activity);
		} else if (isEmptyStr(tempUser.tempUid)) {
			FNDialog.getInstance().hideLoadingDialog();
			Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			LogUtil.e("bind err: tempUser.tempUid is empty");
			restoreLoginUi(activity);
		} else {
			// A positive check goes on to the bind request, and a negative one shows the server
			// text in data to the player.
			if (hasBind) {
				sendEvent2("temp_bind_check_bind_succ");
				doBind(activity, tempUser.tempUid, bindUid, new TempBindResultListener(this));
			} else {
				sendEvent2("temp_bind_check_bind_fail");
				FNDialog.getInstance().hideLoadingDialog();
				restoreLoginUi(activity);
				FNDialog.showConfirmDialog(activity, "温馨提示", "绑定失败：" + data, "知道了");
			}
			bindUid = "";
		}
	}

	private boolean getPrefFlag(Context context, String key, boolean def) {
		SharedPreferences pref = context.getSharedPreferences("fntempinfo", Context.MODE_PRIVATE);
		return pref.getBoolean(key, def);
	}

	private boolean isEmptyStr(String str) {
		// Null, whitespace-only, and the literal "null" in any case all count as empty.
		return str == null || str.trim().length() == 0 || str.equalsIgnoreCase("null");
	}

	/**获取临时账号文件路径*/
	private String[] getTempFilePaths(Context context) {
		// The internal copy comes first, and this order sets read priority in readTempUser.
		String fileName = "/" + getTempFileName(context);
		String path1 = getInternalDir(context) + fileName;
		String path2 = getExternalDir(context) + fileName;
		return new String[] { path1, path2 };
	}

	private String encryptTemp(String str) {
		String result = "";
		try {
			// The key is the first eight characters of the md5 of device id, game id, platform id
			// and 's', so a saved file decrypts only under the same combination. On any exception
			// the method returns "".
			result = SsjjFNUtility.encryptAES(str, SsjjFNUtility
					.md5(SsjjFNLogManager.getInstance().getmDid()
							+ FNConfig.fn_gameId
							+ FNConfig.fn_platformId
							+ 's').substring(0, 8));
		} catch (Exception e) {
			LogUtil.e("err: " + e.getMessage());
		}
		return result;
	}

	void showPayBindDelayDialog(Activity context) {
		String tip = FNMsg.MSG_BIND_DELAY;
		sendEvent2("temp_show_bind_dlg_delay");
		// Same dialog as the payment prompt but with the reminder text and a BindRestartListener.
		showBindDialog(context, tip, new BindRestartListener(this, context));
	}

	private void saveJsonFlag(Context context, String key, boolean val) {
		// Each copy is read, updated and rewritten on its own. A copy that is missing or not valid
		// JSON is replaced by an object holding only this key, so other flags in that copy are
		// lost.
		String[] files = getFlagFilePaths(context);
		for (String file : files) {
			JSONObject obj = null;
			String json = SsjjFNUtility.readFile(file);
			if (!isEmptyStr(json)) {
				try {
					obj = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (obj == null) {
				obj = new JSONObject();
			}

			try {
				obj.put(key, val);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SsjjFNUtility.saveFile(file, obj == null ? "" : obj.toString());
		}

	}

	/**获取标记文件路径*/
	private String[] getFlagFilePaths(Context context) {
		String fileName = "/" + getFlagFileName(context);
		String path1 = getInternalDir(context) + fileName;
		String path2 = getExternalDir(context) + fileName;
		return new String[] { path1, path2 };
	}

	/**获取临时账户文件名*/
	private String getTempFileName(Context context) {
		// Hex-style md5 of game id, "t", platform id, "d" and device id plus ".0"; the flag file
		// uses "u" and ".1", so the two file names differ for each device, game and platform.
		String s = SsjjFNUtility.md5(FNConfig.fn_gameId + "t" + FNConfig.fn_platformId + "d"
				+ SsjjFNLogManager.getInstance().getmDid()) + "."
				+ '0';
		return s;
	}

	private String decryptTemp(String str) {
		String result = "";
		try {
			result = SsjjFNUtility.decryptAES(str, SsjjFNUtility
					.md5(SsjjFNLogManager.getInstance().getmDid()
							+ FNConfig.fn_gameId
							+ FNConfig.fn_platformId
							+ 's').substring(0, 8));
		} catch (Exception e) {
			LogUtil.e("err: " + e.getMessage());
		}
		return result;
	}

	/**登录失败则恢复登录界面*/
	void restoreLoginUi(Activity context) {
		// The logout callback goes to bindUserListener, and the game's listener is reinstalled
		// right afterward.
		SsjjFNSDK.getInstance().setUserListener(bindUserListener);
		SsjjFNSDK.getInstance().logout(context);
		SsjjFNSDK.getInstance().setUserListener(userListener);
	}

	/**读取json标记*/
	private boolean readJsonFlag(Context context, String key, boolean def) {
		// The first copy that parses as JSON decides the result: if it lacks the key, def is
		// returned without checking the second copy. The external copy is read only when the
		// internal one is missing, invalid or holds a non-boolean value.
		boolean flag = def;
		String[] files = getFlagFilePaths(context);
		for (String file : files) {
			JSONObject obj = null;
			String str = SsjjFNUtility.readFile(file);
			if (!isEmptyStr(str)) {
				try {
					obj = new JSONObject(str);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (obj == null) {
				continue;
			}
			try {
				if (obj.has(key)) {
					flag = obj.getBoolean(key);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}

			break;
		}

		return flag;
	}

	private String getFlagFileName(Context context) {
		String s = SsjjFNUtility.md5(FNConfig.fn_gameId + "u" + FNConfig.fn_platformId + "d"
				+ SsjjFNLogManager.getInstance().getmDid()) + "."
				+ '1';
		return s;
	}

	private String getExternalDir(Context context) {
		// Creates the directory when absent, and ignores the result of mkdirs.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + SsjjFNUtility.dd("");
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		return dir;
	}

	private String getInternalDir(Context context) {
		String dir = context.getDir(SsjjFNUtility.dd(""), Context.MODE_PRIVATE).getAbsolutePath()
				+ SsjjFNUtility.dd("");
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		return dir;
	}

	protected void showPayBindDialog(Activity context) {
		sendEvent2("temp_show_bind_dlg_pay");
		showBindDialog(context, FNMsg.MSG_BIND_WHEN_PAY, new BindStartListener(this, context));
	}

	protected void sendEvent2(String code) {
		sendEventWithParam(code, "");
	}

	/**发送event*/
	protected void sendEventWithParam(String code, String param) {
		// The data field is the channel alone, or "channel#param" when a param is given; for
		// example channel "c1" and param "x" give "c1#x". sendEvent2 passes "", so it sends the
		// channel only.
		String channel = SsjjFNLogManager.getInstance().getChannel();
		String data = "";
		if (!isEmptyStr(param)) {
			data = SsjjFNLogManager.getInstance().getChannel() + "#" + param;
		} else {
			data = channel;
		}
		LogUtil.i("send " + code + " -> " + param);
		SsjjFNLogManager.getInstance().sendEvent(activity, SsjjFNLogManager.fnPlatId, code, data);
	}

	protected void runOnUiBind(Activity context) {
		context.runOnUiThread(new TempUserLoginThread(this, context));
	}

	/**关闭绑定弹窗*/
	public void cancelBindDialog() {
		if (bindDialog != null) {
			if (bindDialog.isShowing()) {
				bindDialog.dismiss();
			}
			bindDialog = null;
		}
	}

	/**取消绑定业务*/
	public void cancelBindLogin() {
		if (tempBindTask != null) {
			// Sets the task's own cancelled field and also cancels it with interruption; the
			// reference is dropped in either case.
			tempBindTask.cancelled = true;
			if (!tempBindTask.isCancelled()) {
				tempBindTask.cancel(true);
			}
			tempBindTask = null;
		}
	}

	/**取消绑定延迟弹窗显示倒计时*/
	public void cancelShowBindDelay() {
		if (bindDelayTimer != null) {
			try {
				bindDelayTimer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			bindDelayTimer = null;
		}
	}

	/**关闭临时账号登录*/
	public void cancelTempLogin() {
		if (tempLoginTask != null) {
			tempLoginTask.cancelled = true;
			if (!tempLoginTask.isCancelled()) {
				tempLoginTask.cancel(true);
			}
			tempLoginTask = null;
		}
		// Resets even when no task exists, which releases the 20-second guard in tempLogin.
		tempLoginStartTime = -1;
	}

	/**本地没有临时账号时，保存普通登录标记*/
	public void checkAndSaveNormalLoginFlag(Context context) {
		TempUser user = tempUser;
		// Checks the session guest first, then disk; the normal-login flag is saved only when
		// neither has a guest.
		if (user == null) {
			user = readTempUser(context);
		}
		if (user == null) {
			saveEverNormalLoginFlag(context, true);
		}
	}

	/**未登录临时账号时，检查是否自动登录临时账号*/
	public boolean checkAuto(Context context) {
		// Auto guest login applies only when no guest is logged in this session and the "tempauto"
		// preference is true.
		return hasTempLogin() ? false : getPrefFlag(context, "tempauto", false);
	}

	/**是否可继续支付*/
	public boolean checkCanPay() {
		boolean result = true;
		LogUtil.i("checkCanPay");
		// Either check alone blocks payment: an unbound session guest, or oauth data marking an
		// unbound guest.
		if(tempUser != null && !tempUser.hasBind){
			LogUtil.i("temp not bind");
			result = false;
		}
		if(bindOauthData != null && bindOauthData.isTempUser() && !bindOauthData.hasBind()){
			LogUtil.i("oauth not bind");
			result = false;
		}
		return result;
	}

	/**清除绑定信息*/
	public void clearBind(Context context) {
		// This local copy shadows the field, so only the saved files change and the session guest
		// keeps its hasBind.
		TempUser tempUser = readTempUser(context);
		if (tempUser != null) {
			tempUser.hasBind = false;
			saveTempUser(context, tempUser);
		}
	}

	/**清除所有临时账号标记数据*/
	public void clearFlag(Context context) {
		// Also turns off auto guest login; clearTemp below leaves preferences alone.
		setTempAuto(context, false);
		String[] paths = getFlagFilePaths(context);
		for (String path : paths) {
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**清除所有临时账号数据*/
	public void clearTemp(Context context) {
		String[] paths = getTempFilePaths(context);
		for (String path : paths) {
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**获取绑定类型*/
	public String getBindType() {
		return tempUser == null ? "" : tempUser.bindType;
	}

	/**获取临时账号信息*/
	public TempUser getTempUser() {
		return tempUser;
	}

	/**判断本地是否有临时账号*/
	public boolean hasTemp(Context context) {
		TempUser user = readTempUser(context);
		// Reads from disk, so it reflects stored accounts rather than the current session.
		return user != null && !isEmptyStr(user.tempUid);
	}

	/**判断本次启动后，是否登录过临时账号*/
	public boolean hasTempLogin() {
		return tempUser != null && tempUser.isAvail();
	}

	/**初始化*/
	public void init(Activity context) {
		this.activity = context;
	}

	/**登出临时账号*/
	public void logout() {
		LogUtil.i("temp logout");
		// Uses the stored activity; if that is null, savePrefFlag logs an error and nothing is
		// saved.
		setTempAuto(activity, false);
		reset();
	}

	/**判断是否需要显示游客登录按钮*/
	public boolean needShowTempLoginButton(Activity context) {
		boolean result = false;
		LogUtil.i("needShowTempLoginButton");
		SsjjFNConfig.TempUserConfig tempUserConfig = SsjjFNConfig.getInstance().tempUserConfig;
		TempUser user = tempUser;
		// There are three cases: no config, config disabled (enable not "1"), and enabled. In the
		// first two cases the button shows only for a stored guest that is not bound. When
		// enabled, it is hidden during a session guest login, for a bound stored guest, or when no
		// guest is stored and a normal login was once recorded; otherwise it shows.
		if (tempUserConfig == null) {
			LogUtil.i("not get cfg");
			if (user == null) {
				user = readTempUser(context);
			}
			if (user != null) {
				if (user.hasBind) {
					LogUtil.i("has bind");
				} else {
					LogUtil.i("not bind");
					result = true;
				}
			} else {
				LogUtil.i("no temp");
			}
		} else if (!"1".equalsIgnoreCase(tempUserConfig.enable)) {
			LogUtil.i("cfg disable");
			if (user == null) {
				user = readTempUser(context);
			}
			if (user != null && !user.hasBind) {
				LogUtil.i("has temp not bind");
				result = true;
			} else {
				LogUtil.i("no temp yet");
			}
		} else {
			if (hasTempLogin()) {
				LogUtil.i("bindding");
			} else {
				if (user == null) {
					user = readTempUser(context);
				}
				if (user != null && user.hasBind){
					LogUtil.i("has bind");
				}else if(user == null && readEverNormalLoginFlag(context)){
					LogUtil.i("has normal login");
				}else {
					result = true;
				}
			}
		}
		return result;
	}

	/**根据登录结果，继续后续相关操作*/
	public void onSetCheckBindResult(final boolean hasBind, final String tipMsg) {
		if (!hasTempLogin()) {
			LogUtil.i("onSetCheckBindResult cancel: temp not login");
		} else {
			if (activity != null) {
				// Hands the result to the UI thread; it is dropped when no activity is set.
				activity.runOnUiThread(new TempBindThread(this, hasBind, tipMsg));
			}
		}
	}

	/**获取oauth data*/
	public void onSetOauthData(Activity context, String data) {
		if (!hasTempLogin()) {
			LogUtil.i("temp setOauthData cancel: temp not login");
		} else {
			LogUtil.i("temp setOauthData");
			bindOauthData = new FNOauthData(data);
			// The reminder timer is scheduled only when the oauth data marks an unbound guest.
			if (bindOauthData.isTempUser()) {
				if (!bindOauthData.hasBind()) {
					//绑定延迟提醒
					int delay = getBindDelayMillis();
					checkBindDelay(context, delay);
				}
			}
		}
	}

	/**读取是否普通登录过*/
	public boolean readEverNormalLoginFlag(Context context) {
		return readJsonFlag(context, "ever_normal_login", false);
	}

	/**读取是否临时账号登录过*/
	public boolean readEverTempLoginFlag(Context context) {
		return readJsonFlag(context, "ever_temp_login", false);
	}

	/**释放所有资源*/
	public void release() {
		cancelShowBindDelay();
		cancelTempLogin();
		cancelBindLogin();
	}

	/**重置数据*/
	public void reset() {
		tempUser = null;
		// Sets pendingTip to null, whereas its initial value is "".
		pendingTip = null;
		bindInProgress = false;
	}

	/**保存普通登录标记*/
	public void saveEverNormalLoginFlag(Context context, boolean everNormalLogin) {
		saveJsonFlag(context, "ever_normal_login", everNormalLogin);
	}

	/**保存登录标记*/
	public void saveEverTempLoginFlag(Context context, boolean everTempLogin) {
		saveJsonFlag(context, "ever_temp_login", everTempLogin);
	}

	public void setBindLoginType(String loginType) {
		this.bindLoginType = loginType;
	}

	/**添加绑定结果回调*/
	public void setCheckBindListener(SsjjFNCheckBindListener listener) {
		checkBindListener = new SsjjFNCheckBindListenerImpl(listener);
	}

	public void setTempAuto(Context context, boolean val) {
		savePrefFlag(context, "tempauto", val);
	}

	/**临时账号登录接口*/
	public void tempLogin(Activity context, final SsjjFNListener listener) {
		tempLogin(context, false, listener);
	}

	/**临时账号登录接口*/
	public void tempLogin(Activity context, boolean auto, final SsjjFNListener listener) {
		this.activity = context;
		long now = System.currentTimeMillis();
		// For example, a second call 5 s after the first, while the task is still held, only shows
		// a toast; after 20 s a new login goes ahead and cancelTempLogin stops the old task.
		if (tempLoginStartTime > 0 && (now - tempLoginStartTime) < 20000 && tempLoginTask != null) {
			//正在登录
			Toast.makeText(context, "正在登录，请稍候...", Toast.LENGTH_SHORT).show();
		} else {
			// The session guest is cleared before the disk copy is read.
			reset();
			TempUser user = readTempUser(context);
			if (user == null) {
				sendEvent2("temp_login_start_first");
			} else if (auto) {
				sendEvent2("temp_login_start_auto");
			} else {
				sendEvent2("temp_login_start");
			}
			// A guest already bound on disk is refused with code 1, and no task starts.
			if (user != null && user.hasBind) {
				//本地记录已绑定
				sendEvent2("temp_login_fail_local_has_bind");
				if (listener != null) {
					listener.onCallback(1, "游客帐号已被绑定，请用绑定的帐号登录~", null);
				}
			} else {
				cancelTempLogin();
				FNDialog.getInstance().showLoadingDialog(activity, "游客登录中...",
						new TempLoginCancelListener(this, listener));

				tempLoginStartTime = System.currentTimeMillis();
				// A first login, with no stored guest, sends an empty uid.
				tempLoginTask = new TempLoginResultTask(this, SsjjFNLogManager.getInstance(), context, user == null ? ""
						: user.tempUid, listener, context, user);
				tempLoginTask.execute();
			}
		}
	}
}
