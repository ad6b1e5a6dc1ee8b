/*
 * Dialog button handler for SsjjFNUpdateManager that closes the dialog. For a forced update, it
 * posts message 2 at once and message 19 ten milliseconds later. Otherwise it shows the
 * forced-update progress with the listener.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;
import android.os.Message;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class UpdateRetryClickListener implements DialogInterface.OnClickListener {
    private final boolean forceUpdate;
    private final SsjjFNUpdateListener listener;
    final SsjjFNUpdateManager manager;

    UpdateRetryClickListener(SsjjFNUpdateManager manager, boolean forceUpdate, SsjjFNUpdateListener listener) {
        this.manager = manager;
        this.forceUpdate = forceUpdate;
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (forceUpdate) {
            manager.handler.sendEmptyMessage(2);
            // The short delay places message 19 behind message 2 in the handler's queue.
            Message msg = new Message();
            msg.what = 19;
            manager.handler.sendMessageDelayed(msg, 10L);
        } else {
            manager.showForceUpdateProgress(listener);
        }
    }
}
