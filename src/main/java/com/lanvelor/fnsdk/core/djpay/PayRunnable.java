/*
 * Moves a djPay request onto the UI thread. djPay posts it with runOnUiThread, and run calls
 * djPay0 with the same context, params and listener, so every check and the SDK pay call happen on
 * that thread.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class PayRunnable implements Runnable{
	
	private final Context activity;
	private final SsjjFNParams params;
	private final SsjjFNListener listener;

	final SsjjFNDjPayManager manager;
	
	PayRunnable(SsjjFNDjPayManager manager , Context activity, SsjjFNParams params,SsjjFNListener listener) {
		super();
		this.manager = manager;
		this.activity = activity;
		this.params = params;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		manager.djPay0(activity, params, listener);
	}
	
}
