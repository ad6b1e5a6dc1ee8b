/*
 * Adds and removes home-screen shortcuts for ad APKs through ShortcutUtils. createShortcut reads
 * the label and icon from a downloaded APK file and makes a shortcut whose intent views that file
 * with its MIME type. unstallShortcut takes the label and icon from the installed app and builds
 * the same kind of intent for a file under ValretixAdsConfig.AD_APK_ROOT_PATH. Each operation
 * first checks its launcher permission and only logs when it is missing.
 */
package com.valretix.adutil.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.utils.ShortcutUtils;
import com.valretix.common.utils.BitmapUtil;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;

import java.io.File;

public class ShortcutManager {

    private static final String TAG = "ValretixAds_AdxAdShortcutManager";
    private static final String EXTRA_SHORT_CUT = "extra_short_cut";

    private static ShortcutManager sInstance;

    private ShortcutManager() {
    }

    public static ShortcutManager getInstance() {
        if (null == sInstance) {
            synchronized (ShortcutManager.class) {
                if (null == sInstance) {
                    sInstance = new ShortcutManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 创建系统桌面快捷方式
     */
    public void createShortcut(Context content, String pkgPath) {
        LogUtil.d(TAG, "系统桌面创建快捷方式");
        // Without the install-shortcut permission nothing is created; the method only logs.
        boolean sInstall = ContextUtil.checkPermission(content,
                "com.android.launcher.permission.INSTALL_SHORTCUT");
        if (!sInstall) {
            LogUtil.e(TAG, "com.android.launcher.permission.INSTALL_SHORTCUT hadn't regited in the manifest!");
        } else {
            if (TextUtils.isEmpty(pkgPath)) {
                LogUtil.e(TAG, "pkgPath is null");
            } else {
                LogUtil.d(TAG, "pkgPath-->" + pkgPath);
                File apkFile = new File(pkgPath);
                if (!apkFile.exists()) {
                    LogUtil.w(TAG, pkgPath + " don't exist!");
                } else {
                    String name = null;
                    Bitmap bitmap = null;
                    PackageManager pm = content.getPackageManager();
                    // getPackageArchiveInfo parses the APK without installing it and returns null
                    // for a file it cannot read as a package. In that case the shortcut is still
                    // made, with a null name and icon.
                    PackageInfo pkgInfo = pm.getPackageArchiveInfo(pkgPath, PackageManager.GET_ACTIVITIES);
                    if (null != pkgInfo) {
                        ApplicationInfo appInfo = pkgInfo.applicationInfo;
                        // Pointing both source dirs at the file lets the PackageManager load label
                        // and icon resources from the uninstalled archive.
                        appInfo.sourceDir = pkgPath;
                        appInfo.publicSourceDir = pkgPath;
                        name = pm.getApplicationLabel(appInfo).toString();
                        try {
                            Drawable drawable = appInfo.loadIcon(pm);
                            if (null != drawable) {
                                bitmap = BitmapUtil.drawable2Bitmap(drawable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "load icon faild");
                        }
                    }
                    // The MIME type comes from the path's extension, so a path ending in .apk
                    // gives the package-archive type and the view intent can open the file for
                    // installing.
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(pkgPath));
                    Uri uri = Uri.fromFile(apkFile);
                    Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.setDataAndType(uri, mime);
                    LogUtil.d(TAG, "createShortcut uri-->" + uri);
                    ShortcutUtils.addShortcut(content, shortcutIntent, name, false, bitmap);
                }
            }
        }
    }

    public static String getFileAllNameByUrl(String url) {
        String filePath = null;
        if (!TextUtils.isEmpty(url)) {
            filePath = url.substring(url.lastIndexOf("/") + 1);
        }
        return filePath;
    }

    /**
     * 删除桌面上的快捷键
     */
    public void unstallShortcut(Context content, String packagename) {
        boolean uninstall = ContextUtil.checkPermission(content,
                "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        if (!uninstall) {
            LogUtil.w(TAG, "com.android.launcher.permission.UNINSTALL_SHORTCUT hadn't regited in the manifest!");
        } else {
            if (TextUtils.isEmpty(packagename)) {
                LogUtil.e(TAG, "unstall packagename is empty");
            } else if (ContextUtil.isApplicationInstalled(content, packagename)) {
                LogUtil.d(TAG, "删除快捷方式");
                PackageManager pm = content.getPackageManager();
                try {
                    ApplicationInfo tempAppInfo = pm.getApplicationInfo(packagename, 0);
                    // 系统名
                    String tempSystemName = (String) pm.getApplicationLabel(tempAppInfo);
                    // 系统图标
                    Drawable tempDrawable = pm.getApplicationIcon(tempAppInfo);
                    Bitmap tempBitmap = BitmapUtil.drawable2Bitmap(tempDrawable);
                    LogUtil.d(TAG, "removeShortcut name-->" + tempSystemName + "  pkgName-->" + packagename);
                    // The path is fixed from the package name, e.g. root + "com.example.app" +
                    // ".apk".
                    String pkgPath = ValretixAdsConfig.AD_APK_ROOT_PATH + packagename + ".apk";
                    File apkFile = new File(pkgPath);
                    Uri uri = Uri.fromFile(apkFile);
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(pkgPath));
                    LogUtil.d(TAG, "mime-->" + mime);
                    LogUtil.d(TAG, "uri-->" + uri);
                    Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.setDataAndType(uri, mime);
                    // The installed label and icon are passed together with the rebuilt file
                    // intent.
                    ShortcutUtils.removeShortcut(content, tempSystemName, tempBitmap, shortcutIntent);
                } catch (Exception pE) {
                    // A NameNotFoundException from getApplicationInfo, like any other failure
                    // here, leaves the shortcut in place and is only printed.
                    pE.printStackTrace();
                }
            }
        }
    }

}
