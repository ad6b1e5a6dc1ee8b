/*
 * Handles the server's verdict on the account the player logged into to bind a guest. It parses
 * oauthStr into FNOauthData and branches three ways. An unverified uid shows an error and restores
 * the login UI. A verified account that is already bound counts as success only if its uid matches
 * the current guest's tempUid. An unbound account is stored in bindUid, a loading dialog is shown,
 * and the check-bind listener is asked to approve the pairing.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.FNOauthData;

class TempBindOauthListener implements SsjjFNListener {
	final SsjjFNTempManager manager;

	TempBindOauthListener(SsjjFNTempManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams params) {

		FNDialog.getInstance().hideLoadingDialog();

		String oauthStr = params.get("oauthStr");
		FNOauthData oauthData = new FNOauthData(oauthStr);
		if (oauthData.isUidAvail()) {
			// 验证成功
			manager.pendingTip = oauthStr;
			LogUtil.i("登录验证成功");
			if (oauthData.hasBind()) {
				manager.sendEvent2("temp_bind_oauth_succ_but_has_bind");

				LogUtil.i("该帐号有绑定");

				String m = FNMsg.MSG_OAUTH_HAS_BIND;

				// Example: guest tempUid "g1" and oauthData.uid "g1" match, so the guest is marked
				// bound and saved without a new request; a different uid, or no guest at all,
				// takes the failure branch.
				if (manager.tempUser != null && manager.tempUser.tempUid != null
						&& manager.tempUser.tempUid.equals(oauthData.uid)) {
					// 该帐号绑定过当前游客帐号，视为绑定成功
					LogUtil.i("该帐号有绑定，直接设置绑定成功，不用重新绑定");
					Toast.makeText(manager.activity, "绑定成功", Toast.LENGTH_SHORT).show();

					manager.tempUser.hasBind = true;
					manager.saveTempUser(manager.activity, manager.tempUser);

					// bindOauthData uses the guest's uid and name as the login identity and keeps
					// the verified account's uid and name as rawUid and rawName.
					manager.bindOauthData = new FNOauthData();
					manager.bindOauthData.code = 1;
					manager.bindOauthData.msg = "";
					manager.bindOauthData.uid = manager.tempUser.tempUid;
					manager.bindOauthData.name = manager.tempUser.tempName;
					manager.bindOauthData.rawUid = oauthData.uid;
					manager.bindOauthData.rawName = oauthData.name;
					manager.bindOauthData.isTempUser = true;
				} else {
					// 该帐号绑定过其它游客帐号或不是游客帐号
					LogUtil.i("绑定失败：" + m);
					FNDialog.showConfirmDialog(manager.activity, "温馨提示", "绑定失败："
							+ m, "知道了");

					manager.restoreLoginUi(manager.activity);
				}

			} else {
				manager.sendEvent2("temp_bind_oauth_succ");

				String newUid = oauthData.uid;
				manager.bindUid = newUid;

				if (manager.tempUser != null) {
					FNDialog.getInstance().showLoadingDialog(manager.activity,
							"绑定中...", new BindProgressCancelListener(this));

					if (manager.checkBindListener != null) {
						// 确认
						manager.checkBindListener.onCheckBind(manager.tempUser.tempUid,
								newUid);
					} else {
						LogUtil.e("蜂鸟绑定接口未接好，未调用 SsjjFNSDK.getInstance().setCheckBindListener(listener)");
						// With no check-bind listener set, the check is reported to the manager as
						// passed, with an empty message.
						manager.onSetCheckBindResult(true, "");
					}
				} else {
					// With no guest user there is nothing to bind to, so the login UI is restored
					// before the failure toast appears.
					manager.restoreLoginUi(manager.activity);
					Toast.makeText(manager.activity, "绑定失败：游客未登录",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			manager.sendEventWithParam("temp_bind_oauth_err", msg);

			LogUtil.i("登录验证失败：" + msg);
			FNDialog.showConfirmDialog(manager.activity, "温馨提示", "绑定失败：" + msg,
					"知道了");
			manager.restoreLoginUi(manager.activity);
		}
	}
}
