/*
 * Static helpers that write warning and error messages to the shared log under one fixed tag.
 */
package com.valretix.adutil;

import com.valretix.common.utils.LogUtil;

public final class Exceptions {

    private static final String TAG = "ValretixAds_Exceptions";

    public static void warning(String errorMsg) {
        LogUtil.w(TAG, errorMsg);
    }

    public static void error(String errorMsg) {
        LogUtil.e(TAG, errorMsg);
    }
}
