package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows the invalid-uid text. Runs on the UI thread.
 */
class InvalidUidRunnable implements Runnable {
    final FNCompositeAdapter owner;
    private final Activity activity;
    private final String text;

    InvalidUidRunnable(FNCompositeAdapter owner, Activity activity, String text) {
        this.owner = owner;
        this.activity = activity;
        this.text = text;
    }

    public void run() {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
