/*
 * Turns the result of an update check into calls on the caller's listener and, when an update
 * exists, into the matching dialog. A has-update result must carry an FNDownloadItem under the
 * "item" key; missing data or a missing item is reported as an exception failure. Otherwise a
 * ready item gets the install dialog and any other item the force-update dialog, and the item's
 * details are copied into string params. No-update, network-failure and exception results each map
 * to one listener callback.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.TLog;

class UpdateCheckCallback implements SsjjFNListener {
	final FNUpdateManager updateManager;
	private final SsjjFNListener listener;
	/**
	 * When set, patch mode 0 is put on the item before its readiness is checked.
	 */
	private final boolean forceNormalUpdate;
	private final Activity activity;

	UpdateCheckCallback(FNUpdateManager updateManager, SsjjFNListener listener, boolean forceNormalUpdate, Activity activity) {
		this.updateManager = updateManager;
		this.listener = listener;
		this.forceNormalUpdate = forceNormalUpdate;
		this.activity = activity;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams data) {
		if (code == FNUpdateManager.CODE_CHECK_HAS_UPDATE) {
			String str;
			String str2;
			// Both missing-data cases report CHECK_UPDATE_FAIL with the exception sub-code in
			// PARAM_CODE, the same shape as the exception branch below.
			if (data == null) {
				str = "接口data参数为空";
				Log.e("fnsdk", "获取更新信息失败，msg: " + str);
				TLog.log(112, "onException " + str);
				SsjjFNParams innerData = new SsjjFNParams();
				innerData.put(FNUpdateManager.PARAM_CODE, FNUpdateManager.CHECK_UPDATE_FAIL_EXCEPTION + "");
				innerData.put(FNUpdateManager.PARAM_MSG, str);
				this.listener.onCallback(FNUpdateManager.CHECK_UPDATE_FAIL, str, innerData);
				return;
			}
			
			FNDownloadItem item = (FNDownloadItem) data.getObj("item");
			if (item == null) {
				str = "请原样回传data参数";
				Log.e("fnsdk", "获取更新信息失败，msg: " + str);
				TLog.log(112, "onException " + str);
				SsjjFNParams innerData = new SsjjFNParams();
				innerData.put(FNUpdateManager.PARAM_CODE, FNUpdateManager.CHECK_UPDATE_FAIL_EXCEPTION + "");
				innerData.put(FNUpdateManager.PARAM_MSG, str);
				this.listener.onCallback(FNUpdateManager.CHECK_UPDATE_FAIL, str, innerData);
				return;
			}
			
			boolean ready;
			if (this.forceNormalUpdate) {
				LogUtil.i("Foces to use normal update");
				// Must come before isReady so readiness is judged with patch mode 0.
				item.setPatchMode(0);
			}
			if (item.isReady(true)) {
				ready = true;
			} else {
				ready = false;
			}
			// The dialog is shown before the listener hears of the update, whether or not a
			// listener exists.
			if (ready) {
				this.updateManager.showInstallDialog(this.activity, item);
			} else {
				this.updateManager.showForceUpdateDialog(this.activity, item);
			}
			
			TLog.log(140, new StringBuilder(String.valueOf(item.isForceUpdate())).toString());
			int callCode;
			// With no listener the update is only shown, not reported.
			if (this.listener != null) {
				SsjjFNParams innerData = new SsjjFNParams();
				String downloadUrl = item.getDownloadUrl();
				String updateDesc = item.getUpdateDesc();
				str = new StringBuilder(String.valueOf(item.getTotalSize())).toString();
				str2 = new StringBuilder(String.valueOf(item.isForceUpdate())).toString();
				String newMd5 = item.getNewMd5();
				String newVersion = item.getNewVersion();
				// Each text value is stored as an empty string instead of null, e.g. a missing
				// description becomes ""; size and force come from String.valueOf, so they are
				// never null.
				if (TextUtils.isEmpty(downloadUrl)) {
					downloadUrl = "";
				}
				innerData.put(FNUpdateManager.PARAM_URL, downloadUrl);
				if (TextUtils.isEmpty(updateDesc)) {
					updateDesc = "";
				}
				innerData.put(FNUpdateManager.PARAM_DESC, updateDesc);
				if (TextUtils.isEmpty(str)) {
					str = "";
				}
				innerData.put(FNUpdateManager.PARAM_SIZE, str);
				innerData.put(FNUpdateManager.PARAM_FORCE, new StringBuilder(String.valueOf(str2)).toString());
				if (TextUtils.isEmpty(newMd5)) {
					newMd5 = "";
				}
				innerData.put(FNUpdateManager.PARAM_MD5, newMd5);
				if (TextUtils.isEmpty(newVersion)) {
					newVersion = "";
				}
				innerData.put(FNUpdateManager.PARAM_VERSION, newVersion);

				// The force flag alone decides between HAS_FORCE_UPDATE and HAS_NORMAL_UPDATE.
				if(item.isForceUpdate()) {
					callCode = FNUpdateManager.HAS_FORCE_UPDATE;
				} else {
					callCode = FNUpdateManager.HAS_NORMAL_UPDATE;
				}
				
				this.listener.onCallback(callCode, "", innerData);
				return;
			}
			
		} else if (code == FNUpdateManager.CODE_CHECK_NO_UPDATE) {
			TLog.log(110, "");
			// A no-update result also lets FNSmartUpdateMgr check and delete its saved file for
			// this activity.
			FNSmartUpdateMgr.getInstance().checkAndDeleteSaveFile(this.activity);
			this.listener.onCallback(FNUpdateManager.NO_UPDATE, "", new SsjjFNParams());
			return;

		} else if (code == FNUpdateManager.CODE_CHECK_UPDATE_FAILED) {
			// A null message becomes empty so the log text and PARAM_MSG never hold null; the
			// net-error sub-code separates this from the exception branch.
			if (msg == null) {
				msg = "";
			}
			TLog.log(112, "onCheckVersionFailure " + msg);
			SsjjFNParams innerData = new SsjjFNParams();
			innerData.put(FNUpdateManager.PARAM_CODE, FNUpdateManager.CHECK_UPDATE_FAIL_NET_ERROR + "");
			innerData.put(FNUpdateManager.PARAM_MSG, msg);
			this.listener.onCallback(FNUpdateManager.CHECK_UPDATE_FAIL, msg, innerData);
			return;
		} else if (code == FNUpdateManager.CODE_CHECK_UPDATE_EXCEPTION) {
			if (msg == null) {
				msg = "";
			}
			TLog.log(112, "onException " + msg);
			SsjjFNParams innerData = new SsjjFNParams();
			innerData.put(FNUpdateManager.PARAM_CODE, FNUpdateManager.CHECK_UPDATE_FAIL_EXCEPTION + "");
			innerData.put(FNUpdateManager.PARAM_MSG, msg);
			this.listener.onCallback(FNUpdateManager.CHECK_UPDATE_FAIL, msg, innerData);
			return;
		}
	}
}
