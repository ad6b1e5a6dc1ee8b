/*
 * Adapts the core exit listener to an FNBack and reports SUCC once the core exit completes; with a
 * null callback completion passes silently. SdkLifecycleApi.release creates it.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;

class ExitCallback implements SsjjFNExitListener {

	private final FNBack callback;

	ExitCallback(SdkLifecycleApi owner, FNBack callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onCompleted() {
		if (callback != null) {
			callback.onBack(FNCode.SUCC, "succ", null);
		}
	}

	final SdkLifecycleApi owner;

}
