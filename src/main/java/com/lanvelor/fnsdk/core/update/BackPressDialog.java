/*
 * Defines a dialog whose system back press is handed to the owning FNDialog instead of cancelling
 * the dialog.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Dialog;
import android.content.Context;

class BackPressDialog extends Dialog {
	final FNDialog dialog;

	BackPressDialog(FNDialog dialog, Context context, int theme) {
		super(context, theme);
		this.dialog = dialog;
	}

	public void onBackPressed() {
		this.dialog.onBackPressed();
	}
}
