/*
 * Clears the manager's bindDialog reference when that dialog is dismissed, so the manager stops
 * holding the closed dialog.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class TempDismissListener implements DialogInterface.OnDismissListener {
    final SsjjFNTempManager manager;

    TempDismissListener(SsjjFNTempManager in_manager) {
        manager = in_manager;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        manager.bindDialog = null;
    }
}
