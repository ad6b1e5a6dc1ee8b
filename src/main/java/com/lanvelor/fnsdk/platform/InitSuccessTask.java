/*
 * Finishes a pending initialization. When run, and only if the given dialog is still showing, it
 * dismisses the dialog, shows a success toast on the activity, and reports success to the init
 * listener if one was given.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

class InitSuccessTask extends Thread {

    final InitCountdownThread adapter;
    private final AlertDialog dialog;
    private final Activity activity;
    private final SsjjFNInitListener listener;

    InitSuccessTask(
            InitCountdownThread adapter,
            AlertDialog dialog,
            Activity activity,
            SsjjFNInitListener listener
    ) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // If the dialog was already closed by some other path, run does nothing, so neither the
        // toast nor onSucceed fires.
        if (dialog.isShowing()) {
            dialog.dismiss();
            Toast.makeText(activity, "初始化成功", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onSucceed();
            }
        }
    }
}
