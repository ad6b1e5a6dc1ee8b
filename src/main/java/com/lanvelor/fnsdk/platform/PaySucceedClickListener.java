/*
 * Handles the pay dialog's success button. It closes the dialog, shows a toast on the activity,
 * and reports the successful payment to the pay listener passed in by the pay task.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class PaySucceedClickListener implements DialogInterface.OnClickListener {

    final PayDialogTask payTask;
    private final Activity activity;
    private final SsjjFNPayListener listener;

    PaySucceedClickListener(
            PayDialogTask payTask,
            Activity activity,
            SsjjFNPayListener listener
    ) {
        this.payTask = payTask;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        Toast.makeText(activity, "充值成功", Toast.LENGTH_SHORT).show();
        // With a null listener the dialog still closes and the toast still shows, but success is
        // reported to no one.
        if (listener != null) {
            listener.onSucceed();
        }
    }
}
