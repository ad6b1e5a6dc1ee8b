package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

/**
 * Logs how long the platform adapter took to init, then passes its result to the wrapped listener.
 */
class PlatformInitListener implements SsjjFNInitListener {
    final FNCompositeAdapter owner;
    private final Activity activity;
    private final long start;
    private final SsjjFNInitListener listener;

    PlatformInitListener(FNCompositeAdapter owner, Activity activity, long start, SsjjFNInitListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.start = start;
        this.listener = listener;
    }

    public void onSucceed() {
        LogUtil.log("plat init succ " + (System.currentTimeMillis() - start) + "ms");
        listener.onSucceed();
    }

    public void onFailed(String msg) {
        LogUtil.log("plat init fail " + (System.currentTimeMillis() - start) + "ms, " + msg);
        listener.onFailed(msg);
    }
}
