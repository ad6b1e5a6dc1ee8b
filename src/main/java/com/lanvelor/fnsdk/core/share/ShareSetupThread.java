/*
 * Runs FNShare.setupShare for the given activity on a separate thread once started.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

class ShareSetupThread extends Thread {
	final FNShare share;
	private final Activity activity;
	
	ShareSetupThread(FNShare share, Activity activity) {
		this.share = share;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		share.setupShare(activity);
	}
}
