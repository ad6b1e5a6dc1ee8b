/*
 * Delivers a success message to the PatchWorker's listener as a Runnable, so the caller chooses
 * where it runs.
 */
package com.lanvelor.fnsdk.core.update;

class SuccessNotifier implements Runnable {
	final FNSmartUpdateMgr.PatchWorker callbacks;
	private final String message;

	SuccessNotifier(FNSmartUpdateMgr.PatchWorker callbacks, String message) {
		this.callbacks = callbacks;
		this.message = message;
	}

	@Override
	public void run() {
		this.callbacks.listener.onSuccess(this.message);
	}
}
