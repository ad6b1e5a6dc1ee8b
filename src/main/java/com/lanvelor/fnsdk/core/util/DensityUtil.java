package com.lanvelor.fnsdk.core.util;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

/**
 * Size and resource-id helpers; the bodies live in SsjjFNUtility.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return SsjjFNUtility.dp2px(context, dp);
    }

    public static int getId(Context context, String name, String type) {
        return SsjjFNUtility.getId(context, name, type);
    }
}
