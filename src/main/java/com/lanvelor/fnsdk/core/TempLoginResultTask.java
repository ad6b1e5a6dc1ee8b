/*
 * Receives the server reply to a guest-login request. Unless the task was cancelled, it ends the
 * guest login and hides the loading dialog. A failed request, an unparsable reply or an empty
 * tempUid turns automatic guest login off and reports code 1. Success stores tempUid and tempName
 * on the manager's temp user, saves it, turns automatic guest login on and reports code 0 with
 * temp_uid and temp_name params.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.entity.NetData;

import org.json.JSONException;
import org.json.JSONObject;

class TempLoginResultTask extends SsjjFNLogManager.TempLoginTask {
	final SsjjFNTempManager manager;
	private final SsjjFNListener listener;
	private final Activity activity;
	private final SsjjFNTempManager.TempUser user;

	TempLoginResultTask(SsjjFNTempManager manager, SsjjFNLogManager logManager, Context ctx, String url,
			SsjjFNListener listener, Activity ac, SsjjFNTempManager.TempUser user) {
		// TempLoginTask is an inner class of SsjjFNLogManager, so the qualified super call
		// supplies its enclosing instance.
		logManager.super(ctx, url);
		this.manager = manager;
		this.listener = listener;
		this.activity = ac;
		this.user = user;
	}

	@Override
	protected void onResultReceived(String result) {
		if (cancelled) {
			// 已取消
		} else {
			manager.cancelTempLogin();

			FNDialog.getInstance().hideLoadingDialog();

			// With no listener, the reply is ignored once the dialog is hidden: the guest user is
			// not stored or saved, and the automatic login setting stays as it was.
			if (listener != null) {
				if (result == null) {
					manager.sendEvent2("temp_login_req_err");

					String err = "登录请求有误";
					if (errorMsg != null && errorMsg.trim().length() > 0) {
						err = "登录请求有误 (" + errorMsg + ")";
					}

					manager.setTempAuto(activity, false);

					listener.onCallback(1, err, null);
				} else {
					NetData nd = NetData.parse(result);
					if (nd == null) {
						manager.setTempAuto(activity, false);

						manager.sendEvent2("temp_login_ret_err");
						listener.onCallback(1, "请求返回有误：" + result, null);
					} else {
						String msg = nd.msg;
						// tempUid stays empty unless the server code is 1 and the data holds a
						// tempUid, so any other code falls into the empty-uid failure branch
						// below.
						String tempUid = "";
						String tempName = "";
						if (nd.code == 1) {
							try {
								JSONObject jo = new JSONObject(nd.data);
								tempUid = jo.getString("tempUid");
								// tempName is optional and stays empty when absent, but a missing
								// tempUid makes getString throw, which leaves tempUid empty.
								if (jo.has("tempName"))
									tempName = jo.getString("tempName");
							} catch (JSONException e) {
								LogUtil.e("err: " + e.getMessage());
							}
						}

						if (tempUid == null || tempUid.trim().length() == 0) {
							// A null or blank server message is replaced with fixed text, so the
							// listener never gets an empty failure message.
							if (msg == null || msg.trim().length() == 0)
								msg = "生成uid为空";

							manager.setTempAuto(activity, false);

							listener.onCallback(1, "" + msg, null);
						} else {
							// The user passed in is reused so that its other fields survive; a new
							// TempUser is created only when it is null.
							manager.tempUser = user;
							if (manager.tempUser == null) {
								manager.tempUser = new SsjjFNTempManager.TempUser();
							}
							manager.tempUser.tempUid = tempUid;
							manager.tempUser.tempName = tempName;

							manager.saveTempUser(context, manager.tempUser);

							SsjjFNParams params = new SsjjFNParams();
							params.add("temp_uid", tempUid);
							params.add("temp_name", tempName);

							manager.sendEvent2("temp_login_succ");

							manager.setTempAuto(activity, true);

							listener.onCallback(0, "" + msg, params);
						}
					}
				}
			}
		}
	}
}
