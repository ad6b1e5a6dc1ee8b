/*
 * Supplies the rationale text for a permission request and continues SDK init afterwards. Granted
 * and denied results both call sdk.doInit with the same activity and listener, so init proceeds
 * whatever the user chose. rationale returns the fixed text for any permission set.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

class PermissionInitHelper extends GrantHelper {
    final SsjjFNSDK sdk;
    private final Activity activity;
    private final SsjjFNInitListener listener;
    private final String rationaleText;

    PermissionInitHelper(SsjjFNSDK in_sdk, Activity in_activity, SsjjFNInitListener in_listener, String in_rationaleText) {
        sdk = in_sdk;
        activity = in_activity;
        listener = in_listener;
        rationaleText = in_rationaleText;
    }

    @Override
    public String rationale(String[] permissions) {
        return rationaleText;
    }

    @Override
    public void onGranted(String[] permissions) {
        LogUtil.i("onGranted permission");
        sdk.doInit(activity, listener);
    }

    @Override
    public void onDenied(String[] permissions) {
        LogUtil.i("onDenied permission");
        sdk.doInit(activity, listener);
    }
}
