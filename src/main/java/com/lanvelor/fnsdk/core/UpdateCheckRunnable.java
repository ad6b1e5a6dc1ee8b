package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Runs the platform adapter's update check on the UI thread.
 */
class UpdateCheckRunnable implements Runnable {
    final FNCompositeAdapter owner;
    private final Activity activity;
    private final UpdateListenerForwarder listener;

    UpdateCheckRunnable(FNCompositeAdapter owner1, Activity activity1, UpdateListenerForwarder listener1) {
        owner = owner1;
        activity = activity1;
        listener = listener1;
    }

    public void run() {
        owner.platformAdapter.checkAndUpdateVersion(activity, listener);
    }
}
