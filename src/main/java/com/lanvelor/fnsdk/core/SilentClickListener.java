/*
 * Dialog button handler that holds an FNUpdateManager reference and does nothing when clicked.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class SilentClickListener implements DialogInterface.OnClickListener {
    final FNUpdateManager manager;

    SilentClickListener(FNUpdateManager manager) {
        this.manager = manager;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
