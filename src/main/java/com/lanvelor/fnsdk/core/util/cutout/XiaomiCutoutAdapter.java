/*
 * Cutout adapter that reads presence from a system property through the hidden SystemProperties
 * class and sets extra window flags through Window.addExtraFlags, both by reflection with failures
 * ignored. Its size is derived from screen metrics and the status bar, not measured.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Method;

class XiaomiCutoutAdapter extends AbsFNCutoutAdapter {
    public XiaomiCutoutAdapter(){
    }

    @Override
    public void adaptCutout(Activity activity) {
        try {
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(activity.getWindow(), 0x00000100 | 0x00000400 | 0x00000200);

        } catch (Exception e) {
            // no action
        }
    }

    @Override
    public int[] getCutoutSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        boolean isLandscape = (metrics.widthPixels - metrics.heightPixels) > 0;
        LogUtil.i("isLandscape ? " + isLandscape);
        int width = isLandscape ? metrics.heightPixels : metrics.widthPixels;
        int statusBarHeight = getStatusBarHeight(activity);
        LogUtil.i("width: " + width);
        LogUtil.i("height: " + statusBarHeight);

        return new int[]{width, statusBarHeight};
    }

    @Override
    public boolean hasCutout(Activity activity) {
        boolean ret = false;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getDeclaredMethod("getInt", String.class, int.class);
            // The property is read with default 0, so only a stored value of exactly 1 reports a
            // cutout; any reflection error leaves false.
            ret = (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            //no action
        }
        return ret;
    }
}
