/*
 * Asks whether to go on with an update when the user tries to leave it.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.UpdateUtil;

class ForceUpdateTipDialog extends FNDialogTip {
	final FNDialogUpdate update;
	private final boolean reDownload;

	ForceUpdateTipDialog(FNDialogUpdate update, Context context, int style, boolean reDownload) {
		
		super(context, style);
		this.update = update;
		this.reDownload = reDownload;
	}

	@Override
	protected void onBackPressed() {
		TLog.log(149, "");
		dismiss();
		update.show();
		if (reDownload) {
			update.checkNetAndDownload((Activity)context);
		}
	}

	@Override
	protected void onLeftButtonClick() {
		// If the package is already downloaded, the left button installs it and this tip stays
		// open. Otherwise the user returns to the update dialog, and the download restarts when
		// reDownload is set.
		if (update.downloadItem.isReady(false)) {
			TLog.log(118, "1");
			UpdateUtil.installApk(context, update.downloadItem.getSavePath());
		} else {
			TLog.log(149, "");
			dismiss();
			update.show();
			if (reDownload) {
				update.checkNetAndDownload((Activity)context);
			}
		}
	}

	@Override
	protected void onRightButtonClick() {
		// Closes both dialogs, then calls the cancel handler that matches the update type.
		dismiss();
		update.dismiss();
		if (update.isForceUpdate()) {
			update.onCancelForceUpdate();
		} else {
			update.onCancelNormalUpdate();
		}
	}
}
