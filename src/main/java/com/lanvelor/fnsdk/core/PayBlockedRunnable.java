package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * A guest that has not bound an account may not pay: asks it to bind first. Runs on the UI thread.
 */
class PayBlockedRunnable implements Runnable {
    final FNCompositeAdapter owner;
    private final Activity activity;

    PayBlockedRunnable(FNCompositeAdapter owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public void run() {
        SsjjFNTempManager.getInstance().showPayBindDialog(activity);
    }
}
