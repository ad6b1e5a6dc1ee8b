/*
 * When its dialog is cancelled, it sends the cancel event, tells the manager to cancel the guest
 * login, and reports code 2 to the optional listener.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class TempLoginCancelListener implements DialogInterface.OnCancelListener {
	final SsjjFNTempManager manager;
	private final SsjjFNListener listener;

	TempLoginCancelListener(SsjjFNTempManager manager, SsjjFNListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		manager.sendEvent2("temp_login_cancel");

		manager.cancelTempLogin();

		if (listener != null) {
			listener.onCallback(2, "游客登录取消", null);
		}
	}

}
