/*
 * Handles the pay dialog's cancel button. It closes the dialog, shows a toast on the activity, and
 * reports the cancellation to the pay listener passed in by the pay task.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class PayCancelClickListener implements DialogInterface.OnClickListener {

    final PayDialogTask payTask;
    private final Activity activity;
    private final SsjjFNPayListener listener;

    PayCancelClickListener(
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
        Toast.makeText(activity, "充值取消", Toast.LENGTH_SHORT).show();
        // A null listener is allowed; the dialog still closes and the toast still shows, but no
        // one learns of the cancel.
        if (listener != null) {
            listener.onCancel();
        }
    }
}
