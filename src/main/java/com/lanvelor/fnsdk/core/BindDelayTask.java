/*
 * Timer task that, when it fires, posts work to the activity's UI thread to show the manager's
 * pay-bind delay dialog.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.TimerTask;

class BindDelayTask extends TimerTask {
	final SsjjFNTempManager manager;
	private final Activity activity;

	BindDelayTask(SsjjFNTempManager manager, Activity activity) {
		super();
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void run() {
		LogUtil.i("bind delay on");
		// Dialogs have to be shown on the UI thread, so the work is posted there instead of
		// running on the timer's thread.
		activity.runOnUiThread(new BindDelayThread(this, activity));
	}
}
