package com.valretix.adutil.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ZipUtil;

import java.io.File;
import java.util.List;

public class IdsUtil {

    private static final String TAG = "ValretixAds_IdsUtil";

    /**
     * The channel named by the manifest meta-data "CHANNEL", or "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "getChannel: " + e);
        }
        return "";
    }

    /**
     * True when no process of this app is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The last path segment of the url, e.g. "a.zip".
     */
    public static String getFileAllNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * The last path segment without its extension, e.g. "a".
     */
    public static String getFileNameByUrl(String url) {
        String name = getFileAllNameByUrl(url);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension of the url's file, e.g. "zip".
     */
    public static String getFileFormat(String url) {
        String name = getFileAllNameByUrl(url);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Unpacks the downloaded html zip of the url into the html folder under the zip's name.
     */
    public static boolean gunzip(String htmlUrl) {
        File file = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + getFileAllNameByUrl(htmlUrl));
        if (!file.exists()) {
            LogUtil.e(TAG, "lost the zip: " + file);
            return false;
        }
        try {
            ZipUtil.upZipFile2(file, ValretixAdsConfig.AD_HTML_ROOT_PATH + getFileNameByUrl(htmlUrl) + "/");
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "failed to up zip: " + e);
            return false;
        }
    }
}
