/*
 * Receives the server reply to a guest-bind request. Unless the task was cancelled, it ends the
 * bind login, hides the loading dialog and maps the reply to a listener code. A failed request, an
 * unparsable reply or a server code other than 1 gives code 1 with a message; server code 1 gives
 * 0 with the server message. Each outcome also sends a tracking event.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import com.lanvelor.fnsdk.core.entity.NetData;

class TempBindRequestTask extends SsjjFNLogManager.TempBindTask {
	final SsjjFNTempManager manager;
	private final SsjjFNListener listener;
	private final String uid;

	TempBindRequestTask(SsjjFNTempManager manager, SsjjFNLogManager logManager, Context ctx, String url,
			String tempUid, SsjjFNListener listener, String uid) {
		// TempBindTask is an inner class of SsjjFNLogManager, so its constructor needs the
		// qualified super call to get an enclosing instance.
		logManager.super(ctx, url, tempUid);
		this.manager = manager;
		this.listener = listener;
		this.uid = uid;
	}

	@Override
	protected void onResultReceived(String result) {
		// A cancelled task drops the reply entirely and leaves the dialogs and the listener
		// untouched.
		if (cancelled) {
			// 已取消
		} else {
			manager.cancelBindLogin();

			FNDialog.getInstance().hideLoadingDialog();

			if (listener != null) {
				if (result == null) {
					String msg = "请求有误";
					// Example: errorMsg "timeout" produces 请求有误 (timeout), while a null or blank
					// errorMsg leaves the plain text.
					if (errorMsg != null && errorMsg.trim().length() > 0) {
						msg = "请求有误 (" + errorMsg + ")";
					}

					manager.sendEventWithParam("temp_bind_fail_req_err", errorMsg);

					listener.onCallback(1, msg, null);
				} else {
					NetData data = NetData.parse(result);
					if (data == null) {
						manager.sendEvent2("temp_bind_fail_ret_err");
						listener.onCallback(1, "返回有误", null);
					} else {
						if (data.code == 1) {
							manager.sendEvent2("temp_bind_succ");

							SsjjFNTempManager.TempUser user = new SsjjFNTempManager.TempUser();
							user.tempUid = uid;
							user.hasBind = true;
							user.bindType = manager.bindLoginType;

							listener.onCallback(0, "" + data.msg, null);
						} else {
							manager.sendEventWithParam("temp_bind_fail", "("
									+ data.code + ")" + data.msg);

							listener.onCallback(1, "" + data.msg, null);
						}
					}
				}
			}
		}
	}
}
