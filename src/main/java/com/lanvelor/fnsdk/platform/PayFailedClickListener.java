/*
 * Handles the pay dialog's failure button. It closes the dialog, shows a toast on the activity,
 * and reports the failed payment to the pay listener passed in by the pay task.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class PayFailedClickListener implements DialogInterface.OnClickListener {

    final PayDialogTask payTask;
    private final Activity activity;
    private final SsjjFNPayListener listener;

    PayFailedClickListener(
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
        Toast.makeText(activity, "充值失败", Toast.LENGTH_SHORT).show();
        if (listener != null) {
            // The failure reason passed on is always the empty literal, so listeners get no detail
            // about why payment failed.
            listener.onFailed("");
        }
    }
}
