/*
 * The GrantDialog that FNGrantActivity shows after a denial. Cancel reports the denied permissions
 * and closes the activity. OK opens app settings and leaves the result to the activity's onResume,
 * unless settings cannot be opened.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;

class PermissionDialog extends GrantDialog {

	private final String[] permissions;
	private final int requestCode;
	final FNGrantActivity activity;

	PermissionDialog(FNGrantActivity ctx, Context context, int requestCode, String[] permissionsToRequest) {
		super(context);
		activity = ctx;
		this.requestCode = requestCode;
		this.permissions = permissionsToRequest;
	}

	@Override
	void onCancelClicked() {
		dismiss();
		PermissionMgr.getInstance().postDenied(requestCode, permissions);
		activity.finish();
	}

	@Override
	void onOkClicked() {
		dismiss();
		// The code is stored before settings open, so onResume can report under it.
		activity.settingsRequestCode = requestCode;
		activity.pendingSettings = activity.openAppSettings(activity);
		if (!activity.pendingSettings) {
			PermissionMgr.getInstance().postDenied(requestCode, permissions);
			activity.finish();
		}
	}
}
