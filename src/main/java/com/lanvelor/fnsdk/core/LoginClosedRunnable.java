package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Shows the login-closed hint. It must run on the UI thread.
 */
class LoginClosedRunnable implements Runnable {
    final FNCompositeAdapter owner;
    private final Activity activity;
    private final String message;

    LoginClosedRunnable(FNCompositeAdapter owner, Activity activity, String message) {
        this.owner = owner;
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        FNDialog.showConfirmDialog(activity, "登录提示", message, "确定");
    }
}
