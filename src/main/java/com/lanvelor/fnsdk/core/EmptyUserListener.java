/*
 * A user listener whose every callback only writes a log line, so login, logout and switch events
 * sent to it have no effect beyond the log.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

class EmptyUserListener implements SsjjFNUserListener {
	final SsjjFNTempManager manager;

	EmptyUserListener(SsjjFNTempManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLoginCancel() {
		LogUtil.i("empty onLoginCancel");
	}

	@Override
	public void onLoginFailed(String msg) {
		LogUtil.i("empty onLoginFailed");
	}

	@Override
	public void onLoginSucceed(SsjjFNUser user) {
		// The user must be non-null, because its uid is read to build the log text.
		LogUtil.i("empty onLoginSucceed " + user.uid);
	}

	@Override
	public void onLogout() {
		LogUtil.i("empty onLogout");
	}

	@Override
	public void onLogoutException(String msg) {
		LogUtil.i("empty onLogoutException" + msg);
	}

	@Override
	public void onSwitchUser(SsjjFNUser user) {
		LogUtil.i("empty onSwitchUser " + user.uid);
	}
}
