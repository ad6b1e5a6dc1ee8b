/*
 * Routes like BindRestartListener: CODE_START_BIND calls runOnUiBind with the stored activity, and
 * every other code, CODE_CANCEL_BIND included, only resets bindInProgress.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

class BindStartListener implements SsjjFNListener {
	final SsjjFNTempManager manager;
	private final Activity activity;

	BindStartListener(SsjjFNTempManager manager, Activity activity) {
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
