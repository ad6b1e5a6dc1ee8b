/*
 * Handles the cutout through the platform API, for devices with no vendor-specific adapter.
 * Display-cutout members are reached by reflection, and every failure is swallowed. A cutout is
 * reported on any device at API level P or above without checking the screen.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

class DefaultCutoutAdapter extends AbsFNCutoutAdapter {
    public DefaultCutoutAdapter() {
    }

    /**
     * Sets layoutInDisplayCutoutMode to SHORT_EDGES through reflection and applies the attributes
     * again. Below API level P the field is absent, and the resulting exception is ignored.
     */
    @Override
    public void adaptCutout(Activity activity) {
        //P 以上生效
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field field = lp.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            field.set(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            activity.getWindow().setAttributes(lp);
        } catch (Throwable ex) {
        }
    }

    @Override
    public int[] getCutoutSize(Activity activity) {
        // Stays {0, 0} whenever the insets, the cutout or its rectangles are unavailable, or any
        // reflective step fails.
        int[] size = new int[2];
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // getRootWindowInsets is null until the decor view is attached, so a call before
                // the window is shown yields {0, 0}.
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets == null) {
                    return size;
                }

                Method method = WindowInsets.class.getDeclaredMethod("getDisplayCutout");
                Object displayCutout = method.invoke(windowInsets);
                if (displayCutout == null) {
                    return size;
                }

                Class<?> DisplayCutoutClass = Class.forName("android.view.DisplayCutout");
                Method getBoundingRects = DisplayCutoutClass.getDeclaredMethod("getBoundingRects");
                Object rects = getBoundingRects.invoke(displayCutout);
                List<Rect> rectList = (List<Rect>) rects;
                if (rectList == null || rectList.size() == 0) {
                    return size;
                }

                // Only the first bounding rectangle is measured, using its side lengths; for
                // example Rect(400, 0, 680, 90) gives {280, 90}.
                Rect rect = rectList.get(0);
                size[0] = Math.abs(rect.left - rect.right);
                size[1] = Math.abs(rect.top - rect.bottom);
            }
        } catch (Throwable ex) {
        }

        LogUtil.i("width: " + size[0]);
        LogUtil.i("height: " + size[1]);
        return size;
    }

    @Override
    public boolean hasCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return true;
        }
        return false;
    }

}
