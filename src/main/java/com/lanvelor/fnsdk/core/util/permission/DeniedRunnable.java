/*
 * Delivers a denial on the main thread. It finds the pending request by its code, passes the
 * denied permissions to that request's helper, and then removes the entry so the code is free
 * again.
 */
package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.LogUtil;

class DeniedRunnable implements Runnable {
	final PermissionMgr manager;
	private final int requestCode;
	private final String[] deniedPermissions;

	DeniedRunnable(PermissionMgr permissionMgr, int requestCode, final String[] deniedPermissions) {
		this.manager = permissionMgr;
		this.requestCode = requestCode;
		this.deniedPermissions = deniedPermissions;
	}

	@Override
	public void run() {
		PermissionMgr.PendingRequest pendingRequest = manager.pendingRequests.get(requestCode);
		if (pendingRequest != null) {
			pendingRequest.helper.onDenied(deniedPermissions);
			manager.pendingRequests.remove(requestCode);
		} else {
			LogUtil.i("onUIThreadDenied: bean is null");
		}
	}
}
