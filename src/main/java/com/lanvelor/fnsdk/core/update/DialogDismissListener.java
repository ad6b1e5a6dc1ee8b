/*
 * Lets the owning FNDialog release its resources whenever its dialog is dismissed.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final FNDialog dialog;

	DialogDismissListener(FNDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.dialog.release();
	}
}
