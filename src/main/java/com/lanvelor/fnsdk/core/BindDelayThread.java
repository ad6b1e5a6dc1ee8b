/*
 * BindDelayTask posts this as a Runnable on the UI thread, and run() asks the owning task's
 * manager to show the pay-bind delay dialog.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

class BindDelayThread extends Thread {
	final BindDelayTask delayTask;
	private final Activity activity;

	BindDelayThread(BindDelayTask bindDelayTask, Activity activity) {
		super();
		delayTask = bindDelayTask;
		this.activity = activity;
	}

	@Override
	public void run() {
		delayTask.manager.showPayBindDelayDialog(activity);
	}
}
