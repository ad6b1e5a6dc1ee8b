/*
 * Handles the cancel button of an exit dialog. It closes the dialog, shows a short toast using the
 * adapter's context, and tells the exit listener, if one was given, that exit was cancelled.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;

class ExitCancelClickListener implements DialogInterface.OnClickListener {

    final FNAdapterDemo adapter;
    private final SsjjFNExitDialogListener listener;

    ExitCancelClickListener(FNAdapterDemo adapter, SsjjFNExitDialogListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        Toast.makeText(adapter.context, "取消退出", Toast.LENGTH_SHORT).show();
        // A null listener is allowed; the dialog still closes and the toast still shows.
        if (listener != null) {
            listener.onCancel();
        }
    }
}
