/*
 * Handles a cancelled bind dialog. It clears the manager's dialog reference and in-progress flag
 * so that a later bind can start, logs a cancel event, and reports CODE_CANCEL_BIND to the
 * listener if one was given.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class BindDialogCancelListener implements DialogInterface.OnCancelListener {
	final SsjjFNTempManager manager;
	private final SsjjFNListener listener;

	BindDialogCancelListener(SsjjFNTempManager manager, SsjjFNListener fnlistener) {
		super();
		this.manager = manager;
		listener = fnlistener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		manager.bindDialog = null;
		manager.bindInProgress = false;

		manager.sendEvent2("temp_show_bind_dlg_cancel");

		if (listener != null) {
			listener.onCallback(SsjjFNTempManager.CODE_CANCEL_BIND, "", null);
		}
	}
}
