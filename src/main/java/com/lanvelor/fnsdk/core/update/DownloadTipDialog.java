/*
 * Handles the buttons of a tip shown over the update dialog. Back and left both log code 153 and
 * return to the update dialog. Right restarts the download from scratch.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.TLog;

class DownloadTipDialog extends FNDialogTip {
	final FNDialogUpdate update;

	DownloadTipDialog(FNDialogUpdate update, Context context, int theme) {
		super(context, theme);
		this.update = update;
	}

	@Override
	protected void onBackPressed() {
		TLog.log(153, "");
		dismiss();
		update.show();
	}

	@Override
	protected void onLeftButtonClick() {
		TLog.log(153, "");
		dismiss();
		update.show();
	}

	@Override
	protected void onRightButtonClick() {
		TLog.log(152, "");
		// Old files are removed and the progress is reset to 0 with mode 1 before downloading
		// again. The context must be an Activity for the cast to work.
		update.downloadItem.cleanupFiles();
		dismiss();
		update.show();
		update.updateView.setProgress(0);
		update.updateView.setMode(1);
		update.updateLeftButton();
		update.checkNetAndDownload((Activity)context);
	}
}
