/*
 * Second-step dialog tied to a tip dialog: the right button closes both dialogs, sends all pending
 * stats through StatManager and reports a force or normal cancel to the update manager's listener,
 * while the left button closes only itself and shows the tip dialog again.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.StatManager;

class CancelUpdateConfirmDialog extends FNDialogTip {
	final FNUpdateManager updateManager;
	private final FNDialogTip tipDialog;
	private final Activity activity;
	/**
	 * Chooses which cancel code the right button reports, CANCEL_FORCE_UPDATE when true and
	 * CANCEL_NORMAL_UPDATE otherwise.
	 */
	private final boolean forceUpdate;

	CancelUpdateConfirmDialog(FNUpdateManager updateManager, Context context, int theme, FNDialogTip tipDialog, Activity activity, boolean forceUpdate) {
		super(context, theme);
		this.updateManager = updateManager;
		this.tipDialog = tipDialog;
		this.activity = activity;
		this.forceUpdate = forceUpdate;
	}

	protected void onRightButtonClick() {
		dismiss();
		this.tipDialog.dismiss();
		StatManager.getInstance().sendAllEvent(this.activity);
		if (this.updateManager.listener != null) {
			if (this.forceUpdate) {
				this.updateManager.listener.onCallback(FNUpdateManager.CANCEL_FORCE_UPDATE, "", new SsjjFNParams());
			} else {
				this.updateManager.listener.onCallback(FNUpdateManager.CANCEL_NORMAL_UPDATE, "", new SsjjFNParams());
			}
		}
	}

	protected void onLeftButtonClick() {
		dismiss();
		this.tipDialog.show();
	}

	/**
	 * Empty, so the back key leaves this dialog open and reports nothing.
	 */
	protected void onBackPressed() {
	}
}
