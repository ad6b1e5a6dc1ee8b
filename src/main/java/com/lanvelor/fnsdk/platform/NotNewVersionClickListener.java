/*
 * Handles a dialog button that closes the dialog and, when an update listener was given, reports
 * that no new version is available.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class NotNewVersionClickListener implements DialogInterface.OnClickListener {

    final FNAdapterDemo adapter;
    private final SsjjFNUpdateListener listener;

    NotNewVersionClickListener(FNAdapterDemo adapter, SsjjFNUpdateListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        // With a null listener the dialog just closes, with no callback.
        if (listener != null) {
            listener.onNotNewVersion();
        }
    }
}
