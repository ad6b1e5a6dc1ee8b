/*
 * Dialog button handler that takes no action of its own when clicked.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        // Intentionally empty
    }
}
