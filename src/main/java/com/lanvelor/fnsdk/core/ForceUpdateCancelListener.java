/*
 * Click handler for the force-update dialog's cancel button: it dismisses the dialog, sets the
 * update manager's downloading flag, and tells the optional update listener that the forced update
 * was cancelled.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class ForceUpdateCancelListener implements DialogInterface.OnClickListener {
    final SsjjFNUpdateManager manager;
    private final SsjjFNUpdateListener listener;

    ForceUpdateCancelListener(SsjjFNUpdateManager manager, SsjjFNUpdateListener ssjjfnupdatelistener) {
        super();
        this.manager = manager;
        listener = ssjjfnupdatelistener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        manager.downloading = true;
        if (listener != null)
            listener.onCancelForceUpdate();
    }
}
