package com.lanvelor.fnsdk.core.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * Lets the listener wrappers reach their delegates on the main thread.
 */
class MainThreadHelper {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    static void post(Runnable r) {
        mainHandler.post(r);
    }
}
