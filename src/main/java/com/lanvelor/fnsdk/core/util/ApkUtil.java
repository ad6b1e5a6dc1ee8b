/*
 * Static helpers around the running app's package: they read its label, a manifest meta-data value
 * and the installed APK path through PackageManager, check whether other packages are installed,
 * and load a drawable from assets. Failed lookups are caught and turned into a fallback value (a
 * fixed label, an empty string, null or false) instead of being thrown. Only the file copy, which
 * cuts a tail of given length off a file, passes its IOException to the caller.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkUtil {
    /**
     * Writes dst as src minus its last suffixLen bytes, with the two bytes just before the cut
     * replaced by what DigitUtils.short2Byte gives for 0. With suffixLen 0 it is a plain copy.
     * Example: a 1000-byte src, suffixLen 100 and one 1000-byte read give len 1000 > 898, so k =
     * 1000 - 900 = 100. That writes 898 bytes and then the 2 new bytes, a 900-byte dst.
     */
    public static void copyFileIgnoreSuffixLen(File src, File dst, int suffixLen)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        long t = src.length();
        long len = 0;
        byte[] buf = new byte[8192];
        int i;
        int k;
        in = new FileInputStream(src);
        out = new FileOutputStream(dst);
        while ((i = in.read(buf)) != -1) {
            len += i;
            // len counts every byte read so far. k is how far this chunk reaches past the cut
            // point; it is negative when the chunk ends inside the two replaced bytes.
            if (suffixLen != 0 && len > t - suffixLen - 2) {
                k = (int) (len - (t - suffixLen));
                out.write(buf, 0, i - k - 2);
                out.write(DigitUtils.short2Byte((short) 0), 0, 2);
                break;
            }
            out.write(buf, 0, i);
        }

        in.close();
        out.close();

    }

    public static String getAppName(Context context) {
        // Returned unchanged when the label lookup throws.
        String apkName = "游戏名";
        try {
            PackageManager pkManager = context.getPackageManager();
            ApplicationInfo appInfo = pkManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            apkName = appInfo.loadLabel(pkManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkName;
    }

    //获取meta-data
    public static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns "" both when the lookup fails and when the manifest has no meta-data bundle;
            // a bundle without the key gives getString's null instead.
            if (null != appInfo && null != appInfo.metaData)
                return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the installed APK's file path from ApplicationInfo.sourceDir, or null when the
     * package lookup fails.
     */
    public static String getSrcApkPath(Context context) {
        ApplicationInfo appInfo = null;
        String srcPath = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo)
                srcPath = appInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return srcPath;
    }

    /**
     * A missing package makes getPackageInfo throw NameNotFoundException, which is caught with any
     * other Throwable and logged, giving false.
     */
    public static boolean hasInstallApp(Context context, String pkgname) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = null;
            info = pm.getPackageInfo(pkgname, PackageManager.GET_PERMISSIONS);
            if (info != null) {
                return true;
            }

        } catch (Throwable e) {
            LogUtil.i("hasInstallApp -> " + e);
        }

        return false;
    }

    /**
     * True as soon as any name in the array is installed; a null or empty array gives false.
     */
    public static boolean hasInstallApp(Context context, String[] pkgnames) {
        boolean has = false;

        if (pkgnames == null)
            return has;

        for (int i = 0; i < pkgnames.length; i++) {
            if (hasInstallApp(context, pkgnames[i]))
                return true;
        }

        return has;
    }

    /**
     * Decodes an asset file into a Drawable, returning null when the asset can't be opened or
     * decoded.
     */
    public static Drawable loadImageFromAssets(Context ctx, String fileName) {
        InputStream ims = null;
        Drawable d = null;
        try {
            ims = ctx.getResources().getAssets().open(fileName);

            d = Drawable.createFromStream(ims, null);

        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
        }
        return d;
    }


}
