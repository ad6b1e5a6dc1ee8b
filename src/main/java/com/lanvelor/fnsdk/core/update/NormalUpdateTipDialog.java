/*
 * Handles a tip over a normal update. Back and left return to the update dialog, and resume the
 * download when reopen is set. Right resets the dialog to its start state.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

import com.lanvelor.fnsdk.core.TLog;

class NormalUpdateTipDialog extends FNDialogTip {
	final FNDialogUpdate update;
	private final boolean reopen;

	NormalUpdateTipDialog(FNDialogUpdate update, Context context, int theme, boolean reopen) {
		super(context, theme);
		this.update = update;
		this.reopen = reopen;
	}

	@Override
	protected void onBackPressed() {
		TLog.log(153, "");
		dismiss();
		update.show();
		if (reopen) {
			update.startDownload();
		}
	}

	@Override
	protected void onLeftButtonClick() {
		TLog.log(153, "");
		dismiss();
		update.show();
		if (reopen) {
			update.startDownload();
		}		
	}

	@Override
	protected void onRightButtonClick() {
		TLog.log(152, "");
		dismiss();
		update.show();
		// Downloaded files are cleared, and the view is put back to mode 1 with the update notes
		// and the normal title.
		update.downloadItem.cleanupFiles();
		update.updateView.setMode(1);
		update.updateView.setHtmlDesc(update.downloadItem.getUpdateDesc());
		update.updateView.setDescNormalTitle();
		update.updateLeftButton();
	}
}
