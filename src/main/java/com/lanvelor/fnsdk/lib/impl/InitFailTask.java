/*
 * Delivers an init failure to the state callback registered on the SdkLifecycleApi, reached
 * through the InitCallback that posted it. That callback is looked up when the task runs, not when
 * it is built.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class InitFailTask implements Runnable {

	private final String error;
	private final FNParam param;
	final InitCallback owner;

	InitFailTask(InitCallback owner, String error, FNParam param) {
		this.error = error;
		this.param = param;
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.callback.onBack(FNCode.FAIL, error, param);
	}

}
