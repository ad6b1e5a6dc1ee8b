/*
 * Receives the core SDK's init result and records state and message on the owning SdkLifecycleApi.
 * It then reports the result twice: at once to the callback passed to init, and by a delayed post
 * to the owner's registered state callback, if one exists at that moment.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

class InitCallback implements SsjjFNInitListener {

	private final FNParam param;
	private final FNBack callback;

	InitCallback(SdkLifecycleApi owner, FNBack callback, FNParam param) {
		this.owner = owner;
		this.callback = callback;
		this.param = param;
	}

	@Override
	public void onFailed(String error) {
		// Storing the outcome first lets a later setCallbackInitState see a value other than -99
		// and replay this failure through InitStateTask.
		owner.initState = -1;
		owner.initMessage = error;

		if (callback != null) {
			callback.onBack(FNCode.FAIL, error, param);
		}

		if (owner.callback != null) {
			// The owner's callback is checked here but read again when the task runs, so the
			// callback registered at run time is the one that receives the result.
			FNSDK.post(new InitFailTask(this, error, param), 100L);
		}
	}

	@Override
	public void onSucceed() {
		// Only now is the platform adapter set, which decides what is supported.
		SdkLifecycleApi.removeUnsupportedFuncs();
		owner.initState = 1;
		owner.initMessage = "succ";

		if (callback != null) {
			callback.onBack(FNCode.SUCC, "succ", param);
		}

		if (owner.callback != null) {
			FNSDK.post(new InitSuccessTask(this, param), 100L);
		}
	}

	final SdkLifecycleApi owner;
}
