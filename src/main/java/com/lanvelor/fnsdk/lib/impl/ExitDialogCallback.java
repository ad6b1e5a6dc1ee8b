/*
 * Turns the two outcomes of the platform exit dialog into FNBack codes: CANCEL when the user stays
 * and SUCC when the user chooses to exit. SdkLifecycleApi.showExitDialog creates it only when the
 * platform supports its own exit dialog.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;

class ExitDialogCallback implements SsjjFNExitDialogListener {

	private final FNBack callback;

	ExitDialogCallback(SdkLifecycleApi owner, FNBack callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onCancel() {
		if (callback != null) {
			callback.onBack(FNCode.CANCEL, "cancel exit", null);
		}
	}

	@Override
	public void onExit() {
		if (callback != null) {
			callback.onBack(FNCode.SUCC, "exit app", null);
		}
	}

	final SdkLifecycleApi owner;


}
