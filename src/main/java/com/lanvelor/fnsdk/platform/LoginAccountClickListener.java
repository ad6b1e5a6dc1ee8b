/*
 * Handles the login dialog button that logs in with an account chosen beforehand. It closes the
 * dialog, shows a success toast, stores that user's uid in the adapter reached through the login
 * task, then passes the user to the adapter's user listener.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class LoginAccountClickListener implements DialogInterface.OnClickListener {

    final LoginDialogTask loginTask;

    private final Activity activity;
    private final SsjjFNUser user;

    LoginAccountClickListener(LoginDialogTask loginTask, Activity activity, SsjjFNUser user) {
        this.loginTask = loginTask;
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
        // The uid is stored before the listener runs, so the listener sees the adapter already
        // holding this user.
        FNAdapterDemo.setUid(loginTask.adapter, user.uid);
        if (FNAdapterDemo.getUserListener(loginTask.adapter) != null) {
            FNAdapterDemo.getUserListener(loginTask.adapter).onLoginSucceed(user);
        }
    }
}
