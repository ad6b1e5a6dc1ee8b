/*
 * Builds and shows the simulated login dialog. The dialog has a list of test account names, plus
 * buttons that report login failure, report cancellation, or log in with the account picked last
 * time. Each list item and button gets its own click listener holding this task, through which it
 * reaches the shared adapter.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class LoginDialogTask implements Runnable {

    final FNAdapterDemo adapter;

    private final Activity activity;

    LoginDialogTask(FNAdapterDemo adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Called before any dialog setup, so it runs whether the user later succeeds, fails or
        // cancels.
        SsjjFNLogManager.getInstance().logBeforeLogin();
        AlertDialog.Builder dialog = SsjjFNUtility.getDialogBuilder(activity);
        dialog.setTitle("登录接口 login();");
        // Tapping a name logs in with the account at that row; the row index is passed to getUser.
        dialog.setItems(FNAdapterDemo.getUserNames(), new LoginItemClickListener(this, activity));
        dialog.setNegativeButton("登录失败", new LoginFailedClickListener(this, activity));
        dialog.setPositiveButton("登录取消", new LoginCancelClickListener(this, activity));
        // Index of the test account picked last time
        int index = activity.getSharedPreferences("fntest", Context.MODE_PRIVATE).getInt("name_which", 0);
        // With no saved pick, index 0 is used.
        SsjjFNUser user = FNAdapterDemo.getUser(adapter, activity, index);
        dialog.setNeutralButton("登陆账号：\n" + user.name, new LoginAccountClickListener(this, activity, user));
        dialog.create().show();
    }
}
