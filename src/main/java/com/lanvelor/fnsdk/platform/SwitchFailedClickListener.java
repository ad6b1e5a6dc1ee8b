/*
 * Handles the failure choice of the account-switch dialog. It closes the dialog and shows a toast,
 * and it makes no callback to any listener.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

class SwitchFailedClickListener implements DialogInterface.OnClickListener {

    final FNAdapterDemo adapter;
    private final Activity activity;

    SwitchFailedClickListener(FNAdapterDemo adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Unlike a successful switch, the adapter's stored uid is left unchanged.
        dialog.dismiss();
        Toast.makeText(activity, "切换失败执行，无回调", Toast.LENGTH_SHORT).show();
    }
}
