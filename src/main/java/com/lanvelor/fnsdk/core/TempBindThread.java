package com.lanvelor.fnsdk.core;

/**
 * When run, this passes the check-bind result and its message on to onCheckBindResult.
 */
class TempBindThread extends Thread {
	final SsjjFNTempManager manager;
	private final boolean result;
	private final String msg;

	TempBindThread(SsjjFNTempManager manager, boolean result, String msg) {
		super();
		this.manager = manager;
		this.result = result;
		this.msg = msg;
	}

	@Override
	public void run() {
		manager.onCheckBindResult(result, msg);
	}
}
