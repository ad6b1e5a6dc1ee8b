/*
 * Hosts the system permission prompt for a request started by PermissionMgr. handleIntent reads
 * the request code and the missing permissions, then asks the system. onRequestPermissionsResult
 * sorts the answers into granted and denied. A denial goes straight back through postDenied, or
 * through a rationale dialog when the helper asks for one; that dialog's OK button can send the
 * user to app settings, and onResume rechecks on return. Paths that post a result then finish the
 * activity, and the helper is called later on the main thread.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FNGrantActivity extends Activity {
	// denied permissions
	private ArrayList<String> deniedPermissions;
	// whether open app settings
	boolean pendingSettings = false;
	/**
	 * A value of -1 means no settings round trip is under way. PermissionDialog sets this field
	 * before opening settings, and onResume only rechecks when the value differs from -1.
	 */
	int settingsRequestCode = -1;

	/**
	 * no title, fullscreen window
	 */
	protected void setupWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void applySystemUi() {
		try {
			// API levels 12 to 18 take a single visibility value. From API 19 the immersive sticky
			// flag keeps both bars hidden after a swipe. Any error is swallowed so that window
			// styling cannot stop the activity.
			if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
				View v = getWindow().getDecorView();
				v.setSystemUiVisibility(View.GONE);
			} else if (Build.VERSION.SDK_INT >= 19) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void finish() {
		// Zero for both animations removes the closing transition, matching the zero transition
		// PermissionMgr uses when it starts this activity.
		overridePendingTransition(0, 0);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is added, so the window setup comes
		// before super.onCreate.
		setupWindow();
		applySystemUi();
		super.onCreate(savedInstanceState);

		// A non-null saved state means the activity is being recreated. In that case it finishes
		// instead of starting the request a second time.
		if (savedInstanceState == null) {
			handleIntent(this.getIntent());
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to a running instance starts another request under that intent's own
		// code.
		handleIntent(intent);
	}

	private void showRationaleDialog(final int requestCode, GrantHelper helper, String[] requestPermissions) {
		// Default dialog texts. Below, each is replaced by any non-empty value the helper returns.
		String title = "\u6743\u9650\u7533\u8bf7";
		String rationale = "\u4e3a\u4fdd\u8bc1\u6e38\u620f\u6b63\u5e38\u8fd0\u884c\uff0c\u8bf7\u5f00\u542f\u76f8\u5e94\u6743\u9650\uff0c\u5426\u5219\u53ef\u80fd\u4f1a\u5f71\u54cd\u6e38\u620f\u7684\u6b63\u5e38\u8fd0\u884c\u3002";
		String btnCancel = "\u53d6\u6d88";
		String btnOk = "\u53bb\u8bbe\u7f6e";

		if (helper != null) {
			// use user define.
			if (!TextUtils.isEmpty(helper.title(requestPermissions))) {
				title = helper.title(requestPermissions);
			}
			if (!TextUtils.isEmpty(helper.rationale(requestPermissions))) {
				rationale = helper.rationale(requestPermissions);
			}
			if (!TextUtils.isEmpty(helper.btnCancel())) {
				btnCancel = helper.btnCancel();
			}
			if (!TextUtils.isEmpty(helper.btnOk())) {
				btnOk = helper.btnOk();
			}
		}

		// The activity is passed both as the owner that the buttons act on and as the dialog's
		// context.
		PermissionDialog dlg = new PermissionDialog(this, this, requestCode, requestPermissions);
		dlg.title(title).message(rationale).btnCancel(btnCancel).btnOk(btnOk).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		LogUtil.i("Hook request result, requestCode=" + requestCode);

		// The list is rebuilt on every result. onResume reads it later to know which permissions
		// to recheck after settings.
		if (deniedPermissions != null) {
			deniedPermissions.clear();
		}
		deniedPermissions = new ArrayList<String>(permissions.length);

		String permission;
		for (int i = 0; i < permissions.length; i++) {
			permission = permissions[i];
			// grantResults is indexed in step with permissions. Empty arrays produce no denials,
			// so that case is reported as granted.
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permission);
			}
		}

		if (deniedPermissions.size() > 0) {
			GrantHelper helper = PermissionMgr.getInstance().findHelper(requestCode);
			if (helper != null && helper.needShowCustomRequestDialog()) {
				LogUtil.i("Show custom request permission dialog");
				// The activity stays open here. The dialog buttons finish it, or onResume reports
				// the result after a trip to settings.
				showRationaleDialog(requestCode, helper, deniedPermissions.toArray(new String[deniedPermissions.size()]));
				return;
			} else {
				PermissionMgr.getInstance().postDenied(requestCode, deniedPermissions.toArray(new String[deniedPermissions.size()]));
			}
		} else {
			PermissionMgr.getInstance().postGranted(requestCode);
		}

		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This only runs after PermissionDialog has opened app settings. pendingSettings is
		// cleared first, so a later resume does not report the result twice.
		if (pendingSettings && deniedPermissions != null && deniedPermissions.size() > 0 && settingsRequestCode != -1) {
			pendingSettings = false;
			LogUtil.i("##onResume before settings, denied permissions size: " + deniedPermissions.size());
			// check again
			List<String> recheckPermissions = new LinkedList<String>();
			for (String nextDenied : deniedPermissions) {
				// Newly granted permissions are collected first and removed afterwards, because
				// removing from the ArrayList while iterating it would throw
				// ConcurrentModificationException.
				if (PermissionMgr.getInstance().checkSelfPermission(this, nextDenied)) {
					// now granted, record
					recheckPermissions.add(nextDenied);
				}
			}
			deniedPermissions.removeAll(recheckPermissions);
			LogUtil.i("##onResume after settings, denied permissions size: " + deniedPermissions.size());
			if (deniedPermissions.size() > 0) {
				// still denied
				PermissionMgr.getInstance().postDenied(settingsRequestCode, deniedPermissions.toArray(new String[deniedPermissions.size()]));
			} else {
				// now granted
				PermissionMgr.getInstance().postGranted(settingsRequestCode);
			}
			finish();
		}
	}

	private void handleIntent(Intent intent) {
		if (intent == null) {
			finish();
			return;
		}
		try {
			// A missing code defaults to -1. No pending request matches it, so the runnable only
			// logs.
			int requestCode = intent.getIntExtra("requestCode", -1);
			ArrayList<String> requestPermissions = intent.getStringArrayListExtra("requestPermission");

			// Having nothing to ask for is reported as granted.
			if (requestPermissions == null || requestPermissions.size() == 0) {
				PermissionMgr.getInstance().postGranted(requestCode);
				finish();
			} else {
				LogUtil.i("Start request permissions...");
				// The answer comes back to onRequestPermissionsResult under the same requestCode.
				PermissionMgr.getInstance().requestSystemPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]), requestCode);
			}

		} catch (Exception e) {
			// An exception finishes the activity without posting any result for this request.
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Opens this app's details page in system settings. It returns false when that page cannot be
	 * started, so PermissionDialog can report the denial at once.
	 */
	boolean openAppSettings(Context context) {
		boolean ret = false;
		try {
			// 应用详情界面
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
			context.startActivity(intent);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
