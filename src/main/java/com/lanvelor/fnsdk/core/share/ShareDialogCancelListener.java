/*
 * Closes the stored ShareDialog and then tells the share listener the dialog was cancelled.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.DialogInterface;

class ShareDialogCancelListener implements DialogInterface.OnCancelListener{
	final ShareDialog dialog;
	private final ShareDialog.ShareDialogListener listener;

	ShareDialogCancelListener(ShareDialog dialog,
			ShareDialog.ShareDialogListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Dismisses the ShareDialog given at construction, not the DialogInterface argument.
		this.dialog.dismissDialog();
		listener.onCancel();
	}
	
}
