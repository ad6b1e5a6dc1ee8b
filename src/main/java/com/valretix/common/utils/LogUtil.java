package com.valretix.common.utils;

import android.util.Log;

import com.valretix.ValretixAdsConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log wrapper of the SDK: debug and verbose lines are written only in debug or dev mode.
 */
public class LogUtil {

    private static boolean verbose() {
        return ValretixAdsConfig.DEBUG_MODE || ValretixAdsConfig.DEV_MODE;
    }

    public static void v(String tag, String msg) {
        if (verbose()) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (verbose()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
