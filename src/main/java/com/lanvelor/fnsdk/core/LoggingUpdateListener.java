/*
 * Wraps an update listener: every callback is logged at info level under the fnsdk tag and then
 * forwarded unchanged to the wrapped listener. Logging comes first, so the line is written even if
 * the listener then throws.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class LoggingUpdateListener implements SsjjFNUpdateListener {

	private final SsjjFNUpdateListener listener;
	final SsjjFNAdapter adapter;

	/**
	 * The wrapped listener must be non-null, since every callback dereferences it without a check.
	 */
	LoggingUpdateListener(SsjjFNAdapter adapter, SsjjFNUpdateListener listener) {
		this.adapter = adapter;
		this.listener = listener;
	}

	@Override
	public void onCancelForceUpdate() {
		Log.i("fnsdk", "fnsdk: " + "onCancelForceUpdate");
		this.listener.onCancelForceUpdate();
	}

	@Override
	public void onCancelNormalUpdate() {
		Log.i("fnsdk", "fnsdk: " + "onCancelNormalUpdate");
		this.listener.onCancelNormalUpdate();
	}

	@Override
	public void onCheckVersionFailure() {
		Log.i("fnsdk", "fnsdk: " + "onCheckVersionFailure");
		this.listener.onCheckVersionFailure();
	}

	@Override
	public void onException(String message) {
		// This is the only callback that carries a value, and the message is appended to the
		// logged text.
		Log.i("fnsdk", "fnsdk: " + "onException，" + message);
		this.listener.onException(message);
	}

	@Override
	public void onForceUpdateLoading() {
		Log.i("fnsdk", "fnsdk: " + "onForceUpdateLoading");
		this.listener.onForceUpdateLoading();
	}

	@Override
	public void onNetWorkError() {
		Log.i("fnsdk", "fnsdk: " + "onNetWorkError");
		this.listener.onNetWorkError();
	}

	@Override
	public void onNormalUpdateLoading() {
		Log.i("fnsdk", "fnsdk: " + "onNormalUpdateLoading");
		this.listener.onNormalUpdateLoading();
	}

	@Override
	public void onNotNewVersion() {
		Log.i("fnsdk", "fnsdk: " + "onNotNewVersion");
		this.listener.onNotNewVersion();
	}

	@Override
	public void onNotSDCard() {
		Log.i("fnsdk", "fnsdk: " + "onNotSDCard");
		this.listener.onNotSDCard();
	}
}
