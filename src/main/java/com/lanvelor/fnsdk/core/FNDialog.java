/*
 * Builds Android alert dialogs and manages a single progress dialog. The static helpers create an
 * AlertDialog.Builder, preferring a themed one obtained by reflection, and show a one-button
 * message. The instance methods are reached through the lazily created shared instance and keep at
 * most one loading dialog open at a time.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public class FNDialog {

	private ProgressDialog loadingDialog = null;

	private static FNDialog instance = null;

	public static AlertDialog.Builder getDialogBuilder(Context context) {

		AlertDialog.Builder ret = null;

		// On API 11 and above, finds AlertDialog's nested class whose name ends in "Builder" and
		// calls its (Context, int) constructor with theme 5. Any reflection failure is swallowed
		// and the plain constructor below is used.
		if (Build.VERSION.SDK_INT >= 11) {

			try {
				Class<?>[] subClasses = AlertDialog.class.getDeclaredClasses();
				int subCount = subClasses.length;

				for (int i = 0; i < subCount; i++) {

					Class<?> c = subClasses[i];
					if (c.getName().endsWith("Builder")) {
						// 以主题id 5 创建Builder
						ret = (AlertDialog.Builder) c.getConstructor(
								Context.class, int.class).newInstance(context,
								5);
						break;
					}
				}

			} catch (Exception e) {
			}
		}

		if (ret == null) {
			ret = new AlertDialog.Builder(context);
		}

		return ret;
	}

	public static FNDialog getInstance() {

		if (instance == null) {
			instance = new FNDialog();
		}

		return instance;
	}

    public static void showConfirmDialog(Context context, CharSequence title,
			CharSequence message, CharSequence button) {

		AlertDialog.Builder dialog = FNDialog.getDialogBuilder(context);

		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(button, new NoOpClickListener());

		dialog.create().show();
	}

	public FNDialog() {
	}

	public void hideLoadingDialog() {

		if (loadingDialog != null) {

			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	public void showLoadingDialog(final Activity activity, String message) {
		this.showLoadingDialog(activity, message, null);
	}

	public void showLoadingDialog(final Activity activity, String message,
			DialogInterface.OnCancelListener cancel) {

		// Dismisses any dialog already showing, so only one loading dialog exists.
		this.hideLoadingDialog();

		loadingDialog = new ProgressDialog(activity);
		loadingDialog.setMessage(message);
		loadingDialog.show();

		// Without a cancel listener the user cannot dismiss the dialog; only hideLoadingDialog
		// closes it.
		if (cancel == null) {
			loadingDialog.setCancelable(false);
		} else {
			loadingDialog.setCancelable(true);
			loadingDialog.setOnCancelListener(cancel);
		}
	}

	public void updateLoadingDialog(Activity activity, String message) {

		// Creates a non-cancelable dialog when none is open; otherwise changes the text in place.
		if (loadingDialog == null) {
			this.showLoadingDialog(activity, message);
		} else {
			loadingDialog.setMessage(message);
		}
	}
}
