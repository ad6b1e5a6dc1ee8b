/*
 * Confirm-button handler for the update prompt of SsjjFNUpdateManager. After closing the dialog,
 * it either posts message 2 to the manager's handler or shows the normal-update progress,
 * depending on the flag fixed at construction.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class NormalUpdateConfirmClickListener implements DialogInterface.OnClickListener {
    private final boolean forceUpdate;
    private final SsjjFNUpdateListener listener;
    final SsjjFNUpdateManager manager;

    NormalUpdateConfirmClickListener(SsjjFNUpdateManager manager, boolean forceUpdate, SsjjFNUpdateListener listener) {
        this.manager = manager;
        this.forceUpdate = forceUpdate;
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The forced path passes no listener on; only the normal path hands the listener to the
        // progress display.
        if (forceUpdate) {
            manager.handler.sendEmptyMessage(2);
        } else {
            manager.showNormalUpdateProgress(listener);
        }
    }
}
