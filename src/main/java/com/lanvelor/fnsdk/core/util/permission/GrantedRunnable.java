/*
 * Delivers a grant on the main thread. It finds the pending request by code, gives the helper the
 * full permission list stored when the request began, and then removes the entry.
 */
package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.LogUtil;

class GrantedRunnable implements Runnable {
	private final int requestCode;
	final PermissionMgr manager;

	GrantedRunnable(PermissionMgr permissionMgr, int requestCode) {
		this.manager = permissionMgr;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		PermissionMgr.PendingRequest pendingRequest = manager.pendingRequests.get(requestCode);
		if (pendingRequest != null) {
			pendingRequest.helper.onGranted(pendingRequest.permissions);
			manager.pendingRequests.remove(requestCode);
		} else {
			LogUtil.i("onUIThreadGranted: bean is null");
		}
	}
}
