package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Runs the platform adapter's update check on the UI thread.
 */
class UpdateCheckRunnable implements Runnable {
    final FNCompositeAdapter owner;
    private final Activity activity;
    private final UpdateListenerForwarder listener;

    UpdateCheckRunnable(FNCompositeAdapter owner, Activity activity, UpdateListenerForwarder listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    public void run() {
        owner.platformAdapter.checkAndUpdateVersion(activity, listener);
    }
}
