/*
 * Builds and shows the simulated payment dialog for one product. The dialog shows the product's
 * text and has buttons for success, failure and cancel. Each button gets its own listener, holding
 * this task, the activity and the caller's pay listener, so each click result reaches that same
 * pay listener.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class PayDialogTask implements Runnable {

    final FNAdapterDemo adapter;
    private final Activity activity;
    private final SsjjFNProduct product;
    private final SsjjFNPayListener listener;

    PayDialogTask(
            FNAdapterDemo adapter,
            Activity activity,
            SsjjFNProduct product,
            SsjjFNPayListener listener
    ) {
        this.adapter = adapter;
        this.activity = activity;
        this.product = product;
        this.listener = listener;
    }

    @Override
    public void run() {
        AlertDialog.Builder dialog = SsjjFNUtility.getDialogBuilder(activity);
        dialog.setTitle("充值接口 pay();");
        // Concatenating with an empty string yields the product's toString text, or "null" when
        // product is null, so message is never null.
        String message = product + "";
        // A single leading newline is dropped, so "\nabc" shows as "abc". The message must be
        // non-empty here, because charAt(0) needs one character.
        dialog.setMessage(message.charAt(0) == '\n' ? message.substring(1) : message);
        dialog.setPositiveButton("充值成功", new PaySucceedClickListener(this, activity, listener));
        dialog.setNegativeButton("充值失败", new PayFailedClickListener(this, activity, listener));
        dialog.setNeutralButton("充值取消", new PayCancelClickListener(this, activity, listener));
        dialog.create().show();
    }
}
