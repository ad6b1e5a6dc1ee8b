/*
 * Handles the bind button on the bind dialog. It drops the manager's dialog reference, logs a
 * click event and reports CODE_START_BIND to the optional listener.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class BindDialogConfirmListener implements DialogInterface.OnClickListener {
	final SsjjFNTempManager manager;
	private final SsjjFNListener listener;

	BindDialogConfirmListener(SsjjFNTempManager manager, SsjjFNListener fnlistener) {
		super();
		this.manager = manager;
		listener = fnlistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Unlike the cancel path, bindInProgress stays set here; a listener that gets
		// CODE_START_BIND, such as BindStartListener, goes on to call runOnUiBind.
		manager.bindDialog = null;

		manager.sendEvent2("temp_show_bind_dlg_click_bind");

		if (listener != null) {
			listener.onCallback(SsjjFNTempManager.CODE_START_BIND, "", null);
		}
	}
}
