/*
 * Dialog offering a choice for a download item: the left button dismisses and passes the same item
 * to the install dialog, and the right button cleans up the item's files, opens the force-update
 * dialog and then starts its network check and download if the manager holds a dialog.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.TLog;

class DownloadConfirmDialog extends FNDialogTip {
	final FNUpdateManager updateManager;
	private final Activity activity;
	private final FNDownloadItem downloadItem;

	DownloadConfirmDialog(FNUpdateManager updateManager, Context context, int theme, Activity activity, FNDownloadItem item) {
		super(context, theme);
		this.updateManager = updateManager;
		this.activity = activity;
		this.downloadItem = item;
	}

	/**
	 * The back key only logs; nothing is dismissed.
	 */
	protected void onBackPressed() {
		TLog.log(153, "");
	}
	
	protected void onLeftButtonClick() {
		TLog.log(153, "");
		dismiss();
		this.updateManager.showInstallDialog(this.activity, this.downloadItem);
	}

	protected void onRightButtonClick() {
		TLog.log(152, "");
		this.downloadItem.cleanupFiles();
		dismiss();
		this.updateManager.showForceUpdateDialog(this.activity, this.downloadItem);
		if (this.updateManager.dialog != null) {
			this.updateManager.dialog.checkNetAndDownload(this.activity);
		}
	}
}
