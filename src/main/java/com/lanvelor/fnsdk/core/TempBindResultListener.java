/*
 * Final step of a guest bind. On code 0 it marks the guest user bound and saves it. Then, if a
 * verified oauth string is pending, it builds bindOauthData from the guest and that account and
 * turns automatic guest login off. Any other code logs the code and message, shows a failure
 * dialog and restores the login UI.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.FNOauthData;

class TempBindResultListener implements SsjjFNListener {
	final SsjjFNTempManager manager;

	TempBindResultListener(SsjjFNTempManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams params) {

		FNDialog.getInstance().hideLoadingDialog();

		if (code == 0) {
			manager.sendEvent2("temp_bind_do_succ");

			Toast.makeText(manager.activity, "绑定成功", Toast.LENGTH_SHORT).show();

			// manager.tempUser must be non-null when the code is 0, since it is dereferenced
			// without a check.
			manager.tempUser.hasBind = true;

			manager.saveTempUser(manager.activity, manager.tempUser);

			if (manager.pendingTip != null) {
				FNOauthData oauthData = new FNOauthData(manager.pendingTip);
				manager.bindOauthData = new FNOauthData();
				manager.bindOauthData.code = 1;
				manager.bindOauthData.msg = "";
				manager.bindOauthData.uid = manager.tempUser.tempUid;
				manager.bindOauthData.name = manager.tempUser.tempName;
				manager.bindOauthData.rawUid = oauthData.uid;
				manager.bindOauthData.rawName = oauthData.name;
				manager.bindOauthData.isTempUser = true;

				manager.setTempAuto(manager.activity, false);
			}
		} else {
			// Example: code 1 with msg "x" sends the event parameter (1)x.
			manager.sendEventWithParam("temp_bind_do_fail", "(" + code + ")" + msg);

			FNDialog.showConfirmDialog(manager.activity, "温馨提示", "绑定失败：" + msg,
					"知道了");
			manager.restoreLoginUi(manager.activity);
		}
	}
}
