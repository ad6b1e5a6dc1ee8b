/*
 * A tip whose back press and buttons all just close it and show the update dialog again.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class SimpleTipDialog extends FNDialogTip {
	final FNDialogUpdate update;

	SimpleTipDialog(FNDialogUpdate update, Context context, int theme) {
		super(context, theme);
		this.update = update;
	}

	@Override
	protected void onBackPressed() {
		dismiss();
		update.show();
	}

	@Override
	protected void onLeftButtonClick() {
		dismiss();
		update.show();
	}

	@Override
	protected void onRightButtonClick() {
		dismiss();
		update.show();
	}
}
