package com.valretix.common.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

public class SystemUtil {

    /**
     * 0 unknown or none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ContextUtil.getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }

    /**
     * 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or unknown.
     */
    public static int getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            if (op == null) {
                return 0;
            }
            if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46007")) {
                return 1;
            }
            if (op.startsWith("46001") || op.startsWith("46006")) {
                return 2;
            }
            if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
                return 3;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static int[] getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            String ua = System.getProperty("http.agent");
            return ua == null ? "" : ua;
        }
    }

    public static String getIMEI(Context context) {
        return ContextUtil.getIMEI(context);
    }

    public static String getAndroidId(Context context) {
        String id = ContextUtil.getAndroidId(context);
        return id == null ? "" : id;
    }

    /**
     * 1 portrait, 2 landscape.
     */
    public static int getScreenDirection(Context context) {
        return ContextUtil.getOrientation(context) == 2 ? 2 : 1;
    }

    /**
     * Screen diagonal in inches.
     */
    public static double getPhysicalScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.round(Math.sqrt(w * w + h * h) * 10) / 10.0;
    }
}
