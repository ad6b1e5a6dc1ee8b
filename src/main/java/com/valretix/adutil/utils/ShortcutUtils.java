package com.valretix.adutil.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 快捷方式操作类
 */
public class ShortcutUtils {

    private static final String TAG = "ValretixAds_ShortcutUtils";
    // 创建快捷方式的广播
    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    // 删除快捷方式的广播
    public static final String ACTION_REMOVE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    // 添加快捷方式需要的权限
    public static final String PERM_INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
    // 删除快捷方式需要的权限 
    public static final String PERM_UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
    // 是否允许重复创建快捷方式
    private static final String EXTRA_DUPLICATE = "duplicate";
 
    // 禁止实例化
    private ShortcutUtils() throws  InstantiationException{
        // Throwing as well as being private keeps reflective instantiation from succeeding.
        throw new InstantiationException("This class is not for instantiation");
    }
 
    /**
     * 判断快捷方式是否存在
     *
     * @param context pContext 当前Context环境(主Activity)
     * @param pAppName pAppName 系统配置的String name 桌面显示的快捷方式名称
     * @return true存在 | false不存在
     */
    public static boolean hasShortcut(Context context, String pAppName) {
        // Without READ_SETTINGS the launcher provider cannot be read, so this returns false, the
        // same answer as a missing shortcut; callers cannot tell the two apart.
        if (!ContextUtil.checkPermission(context.getApplicationContext(),
                "com.android.launcher.permission.READ_SETTINGS")) {
            LogUtil.w(TAG, "com.android.launcher|2|3.permission." +
                    "READ_SETTINGS hadn't regited in the manifest!");
            return false;
        }
        // If no provider declaring a launcher READ_SETTINGS permission is found, the shortcut is
        // reported absent.
        String authority = getAuthority(context); // 获得当前桌面授权版本
        if (authority == null) {
            return false;
        }
        Uri CONTENT_URI = Uri.parse("content://" + authority + "/favorites?notify=true");
        LogUtil.d(TAG, "快捷方式是否存在: " + CONTENT_URI.toString());
        // Matches on the visible title only, so any shortcut with the same name counts, whatever
        // intent it launches.
        Cursor c = context.getContentResolver().query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?", new String[]{pAppName}, null);
        // A null cursor counts as absent.
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前桌面的版本
     *
     * @param context
     * @return 返回当前的桌面主题授权版本,若空则获取失败
     */
    //获得当前桌面版本
    static String getAuthority(Context context) {
        LogUtil.d(TAG, "getAuthority");
        List<PackageInfo> packs = null;
        // 通过反射调用 getInstalledPackages
        StringBuffer methdoName = new StringBuffer();
        methdoName.append("ge").append("tI").append("nsta").append("lledP").append("ackages");
        try {
            Method method = PackageManager.class.getDeclaredMethod(methdoName.toString(), int.class);
            method.setAccessible(true);
            PackageManager object = context.getPackageManager() ;
            // GET_PROVIDERS is needed to fill pack.providers; without it every providers array is
            // null and nothing matches.
            packs = (List<PackageInfo>) method.invoke(object,PackageManager.GET_PROVIDERS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String permission;
        //遍历比对
        if(packs!= null){
            for (PackageInfo pack : packs) {
                ProviderInfo[] providers = pack.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        // The optional single digit accepts the plain launcher permission as well
                        // as numbered forms such as launcher2 or launcher3.
                        permission = "com.android.launcher[\\d]?.permission.READ_SETTINGS";
                        if (provider.readPermission != null && provider.readPermission.matches
                                (permission)) {
                            return provider.authority;
                        }
                        if (provider.writePermission != null && provider.writePermission.matches
                                (permission)) {
                            return provider.authority;
                        }
                    }
                }
            }
        }
        return null;
    }
 
    /**
     * 
     * 
     * 
     * 为程序创建桌面快捷方式
     * 
     * @param context
     *            传入的Context
     * @param actionIntent
     *            action Intent
     * @param name
     *            桌面快捷方式的名称
     * @param allowRepeat
     *            true 或者 false 是否允许创建快捷方式，如果已经存在此快捷方式。
     * @param iconBitmap
     *            图标Icon
     */
    public static void addShortcut(Context context, Intent actionIntent, String name, boolean allowRepeat,Bitmap iconBitmap) {
        // The broadcast only reaches launchers listening for this action; nothing here confirms
        // that the shortcut was created.
        Intent addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
        // With allowRepeat false, launchers that honour "duplicate" do not add a second shortcut
        // with the same name.
        addShortcutIntent.putExtra(EXTRA_DUPLICATE, allowRepeat);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,iconBitmap);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
        LogUtil.d(TAG, "addShortcutIntent-->" + addShortcutIntent.getExtras());
        context.sendBroadcast(addShortcutIntent);
    }
 
    /**
     * 删除程序的快捷方式
     * 
     * @param context
     * @param pAppName
     *            主Activity系统配置的name
     * @param actionIntent
     *            设置要删除快捷方式的快捷方式的Intent，注意与创建的时候要一致
     * @param iconBitmap
     *            图标Icon
     */
    public static void removeShortcut(Context context, String pAppName,Bitmap iconBitmap, Intent actionIntent) {
        // The launcher identifies the shortcut by name and intent, so both must equal the values
        // used when adding.
        Intent removeShortcut = new Intent(ACTION_REMOVE_SHORTCUT);
        removeShortcut.putExtra(EXTRA_DUPLICATE, false);
        removeShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, pAppName);
        removeShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON,iconBitmap);
        removeShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);//设置要删除快捷方式的快捷方式的Intent，注意与创建的时候要一致

        LogUtil.d(TAG, "removeShortcut-->" + removeShortcut.getExtras());
        context.sendBroadcast(removeShortcut);
    }
}
