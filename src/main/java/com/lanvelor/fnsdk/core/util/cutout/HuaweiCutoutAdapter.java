/*
 * Handles the cutout through vendor classes loaded by name with reflection. On devices without
 * those classes each lookup throws and is caught. Size and presence come from calls on
 * HwNotchSizeUtil, and failures print a stack trace and fall back to {0, 0} or false.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

class HuaweiCutoutAdapter extends AbsFNCutoutAdapter {
    public HuaweiCutoutAdapter() {
    }

    /**
     * Wraps the window's current LayoutParams in the vendor LayoutParamsEx and calls addHwFlags on
     * it. A null window is skipped, and reflection failures only print a stack trace.
     */
    @Override
    public void adaptCutout(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            try {
                Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
                method.invoke(layoutParamsExObj, 0x00010000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int[] getCutoutSize(Activity activity) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The Class object is passed as receiver, which reflection ignores for a static
            // method. The result is read as an int array with index 0 logged as width and index 1
            // as height.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i("width: " + ret[0]);
        LogUtil.i("height: " + ret[1]);
        return ret;
    }

    @Override
    public boolean hasCutout(Activity activity) {
        boolean isNotch = false;

        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Any failure, including a missing class on other devices, leaves isNotch false.
            isNotch = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNotch;
    }

}
