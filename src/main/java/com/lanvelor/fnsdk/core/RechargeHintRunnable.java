/*
 * Shows a recharge hint as an alert dialog whose message also serves as the failure text. Pressing
 * the OK button passes that message to the pay listener through RechargeHintClickListener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class RechargeHintRunnable implements Runnable{
    final FNCompositeAdapter owner;
    private final Activity activity;
    private final SsjjFNPayListener listener;
    private final String message;

    RechargeHintRunnable(FNCompositeAdapter owner, Activity activity, String message, SsjjFNPayListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.message = message;
        this.listener = listener;
    }

    /**
     * This creates and shows a dialog, so it has to run on the activity's UI thread.
     */
    public void run() {
        AlertDialog.Builder builder = SsjjFNUtility.getDialogBuilder(activity);
        builder.setTitle("充值提示");
        builder.setMessage(message);
        // The same message is passed to the button listener, so the payment failure matches what
        // the user saw.
        builder.setPositiveButton("确定", new RechargeHintClickListener(this, listener, message));
        builder.create().show();
    }
}
