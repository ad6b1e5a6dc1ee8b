/*
 * Replays the stored init state, message and parameters to a callback registered after init
 * already finished. The values are read when the task runs, so any update made before then is what
 * gets delivered.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNBack;

class InitStateTask implements Runnable {

	private final FNBack callback;

	InitStateTask(SdkLifecycleApi owner, FNBack callback) {
		this.owner = owner;
		this.callback = callback;
	}

	final SdkLifecycleApi owner;

	@Override
	public void run() {
		callback.onBack(owner.initState, owner.initMessage, owner.initParam);
	}

}
