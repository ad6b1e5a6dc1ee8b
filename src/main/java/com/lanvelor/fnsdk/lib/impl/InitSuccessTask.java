/*
 * Delivers an init success, with the original init parameters, to the state callback registered on
 * the SdkLifecycleApi. That callback is looked up through the posting InitCallback when the task
 * runs.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class InitSuccessTask implements Runnable {

	private final FNParam param;

	InitSuccessTask(InitCallback owner, FNParam param) {
		this.owner = owner;
		this.param = param;
	}

	final InitCallback owner;

	@Override
	public void run() {
		owner.owner.callback.onBack(FNCode.SUCC, "succ", param);
	}
}
