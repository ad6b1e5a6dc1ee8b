/*
 * Starts the login for the account a guest will be bound to. It keeps the SDK's current user
 * listener on the manager, swaps in manager.defaultUserListener, shows a prompt toast and calls
 * the SDK login.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.widget.Toast;

class TempUserLoginThread extends Thread {
	final SsjjFNTempManager manager;
	private final Activity activity;

	TempUserLoginThread(SsjjFNTempManager manager, Activity activity) {
		super();
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void run() {
		// The saved listener may be null; a missing one is only logged, and the swap below still
		// happens.
		manager.userListener = SsjjFNSDK.getInstance().getUserListener();
		if (manager.userListener == null) {
			LogUtil.e("请在Adapter重写 getUserListener()");
		}

		Toast.makeText(manager.activity, "请登录要绑定的帐号", Toast.LENGTH_SHORT).show();
		SsjjFNSDK.getInstance().setUserListener(manager.defaultUserListener);
		SsjjFNSDK.getInstance().login(activity);
	}
}
