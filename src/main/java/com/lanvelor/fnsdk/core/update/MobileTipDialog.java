/*
 * Handles the tip shown before a download over mobile data. Back and left record mobile_exit and
 * return to the update dialog. Right records mobile_download and starts the download.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;

class MobileTipDialog extends FNDialogTip {
	final FNDialogUpdate update;

	MobileTipDialog(FNDialogUpdate update, Context context, int theme) {
		super(context, theme);
		this.update = update;
	}

	@Override
	protected void onBackPressed() {
		StatManager.getInstance().recordEvent(context, "fn_update",
				"click", "mobile_exit");
		dismiss();
		update.show();
	}

	@Override
	protected void onLeftButtonClick() {
		StatManager.getInstance().recordEvent(context, "fn_update",
				"click", "mobile_exit");
		dismiss();
		update.show();
	}

	@Override
	protected void onRightButtonClick() {
		TLog.log(143, "");
		StatManager.getInstance().recordEvent(context, "fn_update",
				"click", "mobile_download");
		dismiss();
		update.show();
		// The update dialog is shown again before the download starts, so its progress view is
		// visible.
		update.startDownload();
	}
}
