/*
 * Handles a tap on an account name in the login dialog's list. It closes the dialog, shows a
 * success toast, stores the chosen user's uid in the adapter, and passes the user to the adapter's
 * user listener.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class LoginItemClickListener implements DialogInterface.OnClickListener {

    final LoginDialogTask loginTask;

    private final Activity activity;

    LoginItemClickListener(LoginDialogTask loginTask, Activity activity) {
        this.loginTask = loginTask;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
        // which is the tapped row; for example, tapping the third name gives 2, and that same
        // index picks the user.
        SsjjFNUser user = FNAdapterDemo.getUser(loginTask.adapter, activity, which);
        // The uid is set before the listener is told, so the adapter already holds this user
        // during onLoginSucceed.
        FNAdapterDemo.setUid(loginTask.adapter, user.uid);
        if (FNAdapterDemo.getUserListener(loginTask.adapter) != null) {
            FNAdapterDemo.getUserListener(loginTask.adapter).onLoginSucceed(user);
        }
    }
}
