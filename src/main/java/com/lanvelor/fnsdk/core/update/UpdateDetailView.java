/*
 * A detail view whose back title dismisses its owning detail dialog.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class UpdateDetailView extends ViewUpdateDetail {

	final FNDialogUpdateDetail dialog;

	UpdateDetailView(FNDialogUpdateDetail dialog, Context context) {
		super(context);
		this.dialog = dialog;
	}

	@Override
	protected void onBackClick() {
		// If that dialog is an UpdateDetailDialog, its dismiss also shows the update dialog again.
		this.dialog.dismiss();
	}
}
