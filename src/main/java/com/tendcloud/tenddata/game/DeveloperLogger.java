package com.tendcloud.tenddata.game;

import android.util.Log;

/**
 * Logcat output under the tag "TDGA". Errors always show; info and internal debug lines only while
 * verbose is on.
 */
public final class DeveloperLogger {
    private static final String TAG = "TDGA";
    public static boolean verbose = true;

    public static void eForDeveloper(String msg) {
        Log.e(TAG, msg);
    }

    public static void iForDeveloper(String msg) {
        if (verbose) Log.i(TAG, msg);
    }

    public static void dForInternal(String... parts) {
        if (verbose) Log.d(TAG, String.join("", parts));
    }

    public static void eForInternal(String msg) {
        Log.e(TAG, msg);
    }
}
