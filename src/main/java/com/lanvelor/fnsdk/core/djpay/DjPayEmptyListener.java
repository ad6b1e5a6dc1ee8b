/*
 * Ignores the payment outcome, because djPay0 reports its own result from the order ID recorded
 * after the SDK pay call.
 */
package com.lanvelor.fnsdk.core.djpay;

import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class DjPayEmptyListener implements SsjjFNPayListener{
	
	final SsjjFNDjPayManager manager;
	DjPayEmptyListener(SsjjFNDjPayManager manager){
		this.manager = manager;
	}

	@Override
	public void onSucceed() {}
	
	@Override
	public void onFailed(String message) {}
	
	@Override
	public void onCancel() {}
	
}
