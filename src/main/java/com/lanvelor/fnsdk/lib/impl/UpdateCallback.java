/*
 * Maps each outcome of the core version check to an FNBack code and short message. It uses 1 for
 * no new version, 5 and 6 when a normal or forced update starts loading, and 7 and 8 when the user
 * cancels one. It uses -1 for check failure, exception, network error and missing SD card.
 * SdkLifecycleApi.checkAndUpdateVersion creates it.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;

class UpdateCallback implements SsjjFNUpdateListener {

	private final FNBack callback;

	UpdateCallback(SdkLifecycleApi owner, FNBack callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onCancelForceUpdate() {
		if (callback != null) {
			callback.onBack(8, "cancel force update", null);
		}
	}

	@Override
	public void onCancelNormalUpdate() {
		if (callback != null) {
			callback.onBack(7, "cancel normal update", null);
		}
	}

	@Override
	public void onCheckVersionFailure() {
		if (callback != null) {
			callback.onBack(-1, "check update fail", null);
		}
	}

	@Override
	public void onException(String error) {
		if (callback != null) {
			// Of the -1 cases, only this one carries detail, with the error text appended to the
			// message.
			callback.onBack(-1, "update exception: " + error, null);
		}
	}

	@Override
	public void onForceUpdateLoading() {
		if (callback != null) {
			callback.onBack(6, "start force update", null);
		}
	}

	@Override
	public void onNetWorkError() {
		if (callback != null) {
			callback.onBack(-1, "net error", null);
		}
	}

	@Override
	public void onNormalUpdateLoading() {
		if (callback != null) {
			callback.onBack(5, "start normal update", null);
		}
	}

	@Override
	public void onNotNewVersion() {
		if (callback != null) {
			callback.onBack(1, "no update", null);
		}
	}

	@Override
	public void onNotSDCard() {
		if (callback != null) {
			callback.onBack(-1, "no sdcard", null);
		}
	}

	final SdkLifecycleApi owner;


}
