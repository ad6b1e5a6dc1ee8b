/*
 * Runs on the UI thread after a bind login fails. It first gives the SDK back the temp manager's
 * saved user listener, then toasts the failure prefix plus the error text, and finally calls
 * runOnUiBind on the manager's activity.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

class TempLoginFailThread extends Thread {
    private final String error;
    final TempLoginListener owner;

    TempLoginFailThread(TempLoginListener in_owner, String in_error) {
        owner = in_owner;
        error = in_error;
    }

    @Override
    public void run() {
        SsjjFNSDK.getInstance().setUserListener(owner.tempManager.userListener);
        Toast.makeText(owner.tempManager.activity, "绑定帐号登录失败：" + error, Toast.LENGTH_SHORT).show();
        owner.tempManager.runOnUiBind(owner.tempManager.activity);
    }
}
