/*
 * Routes a bind prompt's answer. CODE_START_BIND passes the stored activity to runOnUiBind, and
 * any other code clears bindInProgress so that a new bind can be started later.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

class BindRestartListener implements SsjjFNListener {
	final SsjjFNTempManager manager;
	private final Activity activity;

	BindRestartListener(SsjjFNTempManager manager, Activity activity) {
		super();
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams params) {
		if (code == SsjjFNTempManager.CODE_START_BIND) {
			manager.runOnUiBind(activity);
		} else {
			manager.bindInProgress = false;
		}
	}
}
