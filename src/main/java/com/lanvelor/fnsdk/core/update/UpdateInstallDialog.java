/*
 * Dialog for an item whose file is ready: the right button installs the APK at the item's save
 * path, the left button closes and moves to the delete-cache dialog, and back opens the quit
 * dialog with this dialog passed along.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.UpdateUtil;

class UpdateInstallDialog extends FNDialogTip {
	final FNUpdateManager updateManager;
	private final Activity activity;
	private final FNDownloadItem downloadItem;

	UpdateInstallDialog(FNUpdateManager updateManager, Context context, int theme, Activity activity, FNDownloadItem item) {
		super(context, theme);
		this.updateManager = updateManager;
		this.activity = activity;
		this.downloadItem = item;
	}

	protected void onBackPressed() {
		this.updateManager.showQuitDialog(this.activity, this.downloadItem, this);
	}

	protected void onLeftButtonClick() {
		dismiss();

		StatManager.getInstance().recordEvent(this.context, "fn_update", "click", "redownload");
		
		this.updateManager.showDeleteCacheDialog(this.activity, this.downloadItem);
	}

	/**
	 * The dialog is not dismissed, so it stays up after the install call and can be pressed again.
	 */
	protected void onRightButtonClick() {
		TLog.log(118, "2");
		StatManager.getInstance().recordEvent(this.context, "fn_update", "click", "install");
		StatManager.getInstance().recordEvent(this.context, "fn_update", "show", "activity_install");
		UpdateUtil.installApk(this.context, this.downloadItem.getSavePath());
	}
}
