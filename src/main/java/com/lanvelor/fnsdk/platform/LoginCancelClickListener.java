/*
 * Handles the login dialog's cancel button. It closes the dialog, shows a toast, and reports the
 * cancellation to the user listener of the adapter reached through the login task.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

class LoginCancelClickListener implements DialogInterface.OnClickListener {

    final LoginDialogTask loginTask;

    private final Activity activity;

    LoginCancelClickListener(LoginDialogTask loginTask, Activity activity) {
        this.loginTask = loginTask;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        Toast.makeText(activity, "登录取消", Toast.LENGTH_SHORT).show();
        // The listener is looked up from the adapter at click time, so a listener set after the
        // dialog opened still gets the call.
        if (FNAdapterDemo.getUserListener(loginTask.adapter) != null) {
            FNAdapterDemo.getUserListener(loginTask.adapter).onLoginCancel();
        }
    }
}
