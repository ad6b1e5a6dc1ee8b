/*
 * Counts the shared latch down once on every callback, whatever the code, message or params, so a
 * waiter knows when all expected callbacks have arrived.
 */
package com.lanvelor.fnsdk.core.share.price;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.concurrent.CountDownLatch;

class CountDownListener implements SsjjFNListener {
	private final CountDownLatch latch;
	final SharePriceManager manager;

	CountDownListener(SharePriceManager manager, CountDownLatch l) {
		this.manager = manager;
		latch = l;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams info) {
		latch.countDown();
	}
}
