package com.tendcloud.tenddata.game;

import android.content.Context;

public final class DeviceInfo {
    /** The app's versionCode, or -1 when the package can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
