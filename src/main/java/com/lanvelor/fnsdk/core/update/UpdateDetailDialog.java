/*
 * A detail dialog that shows the update dialog again every time it is dismissed, so closing the
 * details leads back to the update screen.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class UpdateDetailDialog extends FNDialogUpdateDetail {

	final FNDialogUpdate update;

	UpdateDetailDialog(FNDialogUpdate update, Context context) {
		super(context);
		this.update = update;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		this.update.show();
	}
}
