package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Shows the login-closed hint. It must run on the UI thread.
 */
class LoginClosedRunnable implements Runnable {
    final FNCompositeAdapter owner;
    private final Activity activity;
    private final String message;

    LoginClosedRunnable(FNCompositeAdapter owner1, Activity activity1, String message1) {
        owner = owner1;
        activity = activity1;
        message = message1;
    }

    public void run() {
        FNDialog.showConfirmDialog(activity, "登录提示", message, "确定");
    }
}
