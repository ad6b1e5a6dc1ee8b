/*
 * Dialog button handler that closes the dialog and, when a listener was supplied, reports that the
 * forced update was cancelled.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class ForceUpdateCancelClickListener implements DialogInterface.OnClickListener {
    private final SsjjFNUpdateListener listener;
    final SsjjFNUpdateManager manager;

    ForceUpdateCancelClickListener(SsjjFNUpdateManager manager, SsjjFNUpdateListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A null listener is allowed; the dialog is still dismissed first.
        if (listener != null) {
            listener.onCancelForceUpdate();
        }
    }
}
