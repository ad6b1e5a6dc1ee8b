/*
 * Handles the reply to a guest login request. On code 0 with data, it asks FNGuestManager to log
 * in as a guest, reporting to the SDK's user listener. On any other outcome, or if that login
 * returns false, it toasts the message and reopens the normal login flow.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

class GuestLoginCallback implements SsjjFNListener {
    private final Activity activity;
    final FNGuestManager manager;

    GuestLoginCallback(FNGuestManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    public void onCallback(int code, String msg, SsjjFNParams data) {
        boolean success = false;
        if (code == 0 && data != null) {
            msg = msg + "\ndata为空";
            SsjjFNUserListener cb = SsjjFNSDK.getInstance().getUserListener();
            success = manager.loginAsGuest(data, cb);
        }
        if (!success) {
            Toast.makeText(this.activity, msg + "", Toast.LENGTH_SHORT).show();
            SsjjFNSDK.getInstance().login(this.activity);
        }
    }
}
