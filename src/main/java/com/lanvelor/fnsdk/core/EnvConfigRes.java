package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Settings the app ships as string resources, read once at the start of SsjjFNSDK.init:
 * "fnsdk_need_request_permission_for_init" ("true"/"1" asks for the phone and storage permissions
 * before init) and "fnsdk_oversea_id" (non-zero marks an oversea platform). Missing ones keep the
 * defaults false and 0.
 */
public class EnvConfigRes {
    public static boolean needRequestPermissionForInit = false;
    public static int overseaId = 0;

    public static void init(Activity activity) {
        String need = readString(activity, "fnsdk_need_request_permission_for_init");
        needRequestPermissionForInit = "true".equalsIgnoreCase(need) || "1".equals(need);
        try {
            overseaId = Integer.parseInt(readString(activity, "fnsdk_oversea_id").trim());
        } catch (Exception e) {
            overseaId = 0;
        }
    }

    private static String readString(Activity activity, String name) {
        int id = SsjjFNUtility.getStringId(activity, name);
        return id > 0 ? activity.getString(id) : "";
    }
}
