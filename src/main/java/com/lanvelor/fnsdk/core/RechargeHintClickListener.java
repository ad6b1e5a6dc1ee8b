/*
 * Handles the recharge hint dialog's button by reporting the dialog's message to the pay listener
 * as a payment failure. The button index is not checked.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class RechargeHintClickListener implements DialogInterface.OnClickListener {
    final RechargeHintRunnable owner;
    private final SsjjFNPayListener listener;
    private final String message;

    RechargeHintClickListener(RechargeHintRunnable runnable, SsjjFNPayListener listener, String message) {
        owner = runnable;
        this.listener = listener;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which) {
        // With no pay listener, the click only closes the dialog.
        if (listener != null) {
            listener.onFailed(message);
        }
    }
}
