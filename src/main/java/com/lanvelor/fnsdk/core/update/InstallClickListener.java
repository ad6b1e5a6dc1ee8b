/*
 * Starts installing the package at the path captured when this listener was built. The update
 * dialog's context is used for the install.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

import com.lanvelor.fnsdk.core.UpdateUtil;

class InstallClickListener implements View.OnClickListener {
	final FNDialogUpdate update;
	private final String apkPath;

	InstallClickListener(FNDialogUpdate update, String apkPath) {
		this.update = update;
		this.apkPath = apkPath;
	}

	@Override
	public void onClick(View v) {
		UpdateUtil.installApk(this.update.context, this.apkPath);
	}
}
