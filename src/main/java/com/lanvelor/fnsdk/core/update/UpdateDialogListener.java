/*
 * Extends FNDialogUpdate so each update-dialog event first runs the base behaviour and then, if
 * the update manager has a listener, reports a matching FNUpdateManager code with empty params.
 * Most events also write a TLog entry, and both cancel events send StatManager's pending events
 * for the activity before the callback. The two failure events pass their message to the listener,
 * the missing-storage event sends a fixed text and the rest an empty one.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;

class UpdateDialogListener extends FNDialogUpdate {
	final FNUpdateManager updateManager;
	private final Activity activity;

	UpdateDialogListener(FNUpdateManager updateManager, Context context, FNDownloadItem downloadItem, AbsUpdateModel updateModel, Activity activity) {
		super(context, downloadItem, updateModel);
		this.updateManager = updateManager;
		this.activity = activity;
	}

	protected void onRetryUpdate() {
		super.onRetryUpdate();
		// The listener is read from the manager at each event, so one set or cleared after this
		// dialog is built is still honoured.
		if (this.updateManager.listener != null) {
			this.updateManager.listener.onCallback(FNUpdateManager.UPDATE_FAIL_CONTINUE, "", new SsjjFNParams());
		}
	}

	protected void onUpdateFinishSuccess() {
		super.onUpdateFinishSuccess();
		if (this.updateManager.listener != null) {
			this.updateManager.listener.onCallback(FNUpdateManager.UPDATE_FINISH_SUCCESS, "", new SsjjFNParams());
		}
	}

	/**
	 * Both failure paths log and forward the base dialog's message unchanged.
	 */
	protected void onUpdateFinishFail(String msg) {
		super.onUpdateFinishFail(msg);
		TLog.log(151, msg);
		if (this.updateManager.listener != null) {
			this.updateManager.listener.onCallback(FNUpdateManager.UPDATE_FINISH_FAIL, msg, new SsjjFNParams());
		}
	}

	protected void onUpdatingFail(String msg) {
		super.onUpdatingFail(msg);
		TLog.log(146, msg);
		if (this.updateManager.listener != null) {
			this.updateManager.listener.onCallback(FNUpdateManager.UPDATING_FAIL, msg, new SsjjFNParams());
		}
	}

	protected void onForceUpdateLoading() {
		super.onForceUpdateLoading();
		TLog.log(113, "");
		if (this.updateManager.listener != null) {
			this.updateManager.listener.onCallback(FNUpdateManager.START_FORCE_UPDATE, "", new SsjjFNParams());
		}
	}

	protected void onNormalUpdateLoading() {
		super.onNormalUpdateLoading();
		TLog.log(115, "");
		if (this.updateManager.listener != null) {
			this.updateManager.listener.onCallback(FNUpdateManager.START_NORMAL_UPDATE, "", new SsjjFNParams());
		}
	}

	/**
	 * Same stats call and CANCEL_FORCE_UPDATE code as CancelUpdateConfirmDialog's right button, so
	 * the listener cannot tell which dialog cancelled.
	 */
	protected void onCancelForceUpdate() {
		super.onCancelForceUpdate();
		TLog.log(114, "");
		StatManager.getInstance().sendAllEvent(this.activity);
		if (this.updateManager.listener != null) {
			this.updateManager.listener.onCallback(FNUpdateManager.CANCEL_FORCE_UPDATE, "", new SsjjFNParams());
		}
	}

	protected void onCancelNormalUpdate() {
		super.onCancelNormalUpdate();
		TLog.log(116, "");
		StatManager.getInstance().sendAllEvent(this.activity);
		if (this.updateManager.listener != null) {
			this.updateManager.listener.onCallback(FNUpdateManager.CANCEL_NORMAL_UPDATE, "", new SsjjFNParams());
		}
	}

	/**
	 * Only defers to the base release; no listener is told.
	 */
	protected void release() {
		super.release();
	}

	protected void onNotSDCard() {
		super.onNotSDCard();
		TLog.log(157, "onNotSDCard");
		if (this.updateManager.listener != null) {
			this.updateManager.listener.onCallback(FNUpdateManager.CHECK_UPDATE_NO_SD, "没有SD卡", new SsjjFNParams());
		}
	}
}
