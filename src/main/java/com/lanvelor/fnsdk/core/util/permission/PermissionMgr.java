/*
 * Singleton entry point for runtime permission checks. checkPermissions grants at once when the
 * device or the app's target is below Android 6.0. Otherwise requestMissing stores a
 * PendingRequest under a fresh code and starts FNGrantActivity for the permissions not yet held.
 * The activity and PermissionDialog reply through postGranted and postDenied, which queue
 * GrantedRunnable or DeniedRunnable on the main looper. Those runnables call the helper and remove
 * the pending entry.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.ArrayList;

public class PermissionMgr {

	private static PermissionMgr instance;

	/**
	 * Bound to the main looper, so helper callbacks queued by postGranted and postDenied run on
	 * the UI thread from whichever thread posts them.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Starts at -1 so the first code handed out is 0.
	 */
	private int requestCounter = -1;

	private PermissionMgr() {
	}

	/**
	 * Keyed by request code. An entry lives from requestMissing until a runnable delivers its
	 * result or the activity launch fails.
	 */
	SparseArray<PendingRequest> pendingRequests = new SparseArray<PermissionMgr.PendingRequest>();

	private void notifyGranted(Activity context, String[] permissions, GrantHelper helper) {
		helper.onGranted(permissions);
	}

	private boolean isMarshmallowOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	private boolean needsRuntimePermission(Context context) {
		// Both the device API level and the target SDK must be 23 or higher. For example, a target
		// of 22 on an API 26 device returns false, and every permission counts as granted.
		return isMarshmallowOrAbove() && getTargetSdkVersion(context) >= Build.VERSION_CODES.M;
	}

	/**
	 * Codes cycle through 0 to 300. A counter of 299 returns 300; the next call reaches 301,
	 * resets, and returns 0.
	 */
	private int nextRequestCode() {
		requestCounter++;
		if (requestCounter > 300) {
			requestCounter = 0;
		}
		return requestCounter;
	}

	/**
	 * Returns -1 when the package info cannot be read, which makes needsRuntimePermission false.
	 */
	private int getTargetSdkVersion(Context context) {
		int targetSdkVersion = -1;
		try {
			int flags = 0;
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
			if (packageInfo == null) {
				return -1;
			}
			targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
		return targetSdkVersion;
	}

	private void requestMissing(Activity activity, String[] permissions, GrantHelper helper) {
		// Only the missing permissions go to the activity. The PendingRequest keeps the full list,
		// so onGranted receives everything that was asked for.
		ArrayList<String> missedPermissions = new ArrayList<String>(permissions.length);
		for (String permission : permissions) {
			if (!checkSelfPermission(activity, permission)) {
				missedPermissions.add(permission);
			}
		}

		if (missedPermissions.size() > 0) {
			// 没有申请过的权限，发起申请
			final int requestCode = nextRequestCode();
			PendingRequest beanPendingRequest = new PendingRequest(permissions, helper);
			pendingRequests.put(requestCode, beanPendingRequest);
			try {
				Intent intent = new Intent();
				intent.setClass(activity, FNGrantActivity.class);
				intent.putExtra("requestCode", requestCode);
				intent.putStringArrayListExtra("requestPermission", missedPermissions);
				activity.startActivity(intent);
				// No transition animation, so the hand-off to the prompt activity is not animated.
				activity.overridePendingTransition(0, 0);
			} catch (Throwable e) {
				// If the activity cannot start, the missing permissions are reported denied right
				// away on the calling thread, and the entry is dropped.
				LogUtil.e("Can not found GrantActivity! Please update fn client tool.");
				helper.onDenied(missedPermissions.toArray(new String[missedPermissions.size()]));
				pendingRequests.remove(requestCode);
			}
		} else {
			// 全部都已经有的了
			helper.onGranted(permissions);
		}
	}

	/**
	 * Lazy creation; the lock is only taken while the instance is still null.
	 */
	public static PermissionMgr getInstance() {
		if (instance == null) {
			synchronized (PermissionMgr.class) {
				if (instance == null) {
					instance = new PermissionMgr();
				}
			}
		}
		return instance;
	}

	GrantHelper findHelper(final int requestCode) {
		PendingRequest bean = pendingRequests.get(requestCode);
		return bean != null ? bean.helper : null;
	}

	void postDenied(final int requestCode, final String[] deniedPermissions) {
		mainHandler.post(new DeniedRunnable(this, requestCode, deniedPermissions));
	}

	void requestSystemPermissions(Activity activity, String[] permissions, int requestCode) {
		try {
			// ActivityCompat sends the answer to the activity's onRequestPermissionsResult. If the
			// call throws, the error is printed and no result is sent from here.
			ActivityCompat.requestPermissions(activity, permissions, requestCode);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	void postGranted(final int requestCode) {
		mainHandler.post(new GrantedRunnable(this, requestCode));
	}

	/**
	 * check a single permission
	 */
	public void checkPermissions(Activity mContext, String requestPermission, GrantHelper helper) {
		checkPermissions(mContext, new String[] { requestPermission }, helper);
	}

	/**
	 * 检查权限，以 GrantActivity 的模式启动发起权限申请, 需要用户自己判断拒绝后是否要弹出二次引导
	 * 
	 * @param context
	 *            上下文
	 * @param permissions
	 *            权限列表
	 * @param helper
	 *            返回结果
	 */
	public void checkPermissions(Activity context, String[] permissions, GrantHelper helper) {
		// With no helper there is nothing to report to, so the method returns without checking.
		if (helper == null) {
			return;
		}
		if (permissions != null && permissions.length > 0) {
			if (!needsRuntimePermission(context)) {
				// Android 6.0 以下，或者targetSdkVersion小于 23， 直接认为获取成功
				notifyGranted(context, permissions, helper);
			} else {
				requestMissing(context, permissions, helper);
			}
		} else {
			// A null or empty list is reported as granted, and the helper receives that same
			// array.
			LogUtil.i("Request permissions is null or empty!");
			helper.onGranted(permissions);
		}
	}

	public boolean checkSelfPermission(Context context, String permission) {
		// Starts true, so a check that throws counts as granted.
		boolean granted = true;
		try {
			granted = ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return granted;
	}

	class PendingRequest {
		String[] permissions;
		GrantHelper helper;

		PendingRequest(String[] permissions, GrantHelper helper) {
			this.permissions = permissions;
			this.helper = helper;
		}
	}
}
