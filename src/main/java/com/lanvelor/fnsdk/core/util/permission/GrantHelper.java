/*
 * Callback passed to PermissionMgr.checkPermissions. The optional methods shape the rationale
 * dialog, and a null or empty return keeps the built-in text.
 */
package com.lanvelor.fnsdk.core.util.permission;

public abstract class GrantHelper {
	public abstract void onGranted(String[] permissions);

	public abstract void onDenied(String[] deniedPermissions);

	public boolean needShowCustomRequestDialog() {
		return true;
	}

	public String title(String[] deniedPermissions) {
		return null;
	}

	public String rationale(String[] deniedPermissions) {
		return null;
	}

	public String btnCancel() {
		return null;
	}

	public String btnOk() {
		return null;
	}
}
