/*
 * Picks a display-cutout adapter from the device manufacturer string and maps the current screen
 * rotation to a side name. The string is matched by case-sensitive substring in a fixed order. An
 * empty or unmatched value gets DefaultCutoutAdapter.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.lanvelor.fnsdk.core.LogUtil;

public class CutoutUtils {
    public static AbsFNCutoutAdapter createCutoutAdapter() {
        return createCutoutAdapter(Build.MANUFACTURER);
    }

    /**
     * contains is case-sensitive, so a name spelled in other letter case matches nothing and gets
     * the default adapter. Checks run in order, so a string holding two names takes the earlier
     * one.
     */
    public static AbsFNCutoutAdapter createCutoutAdapter(String manufacturer) {
        LogUtil.i("Manufacturer is " + manufacturer);

        AbsFNCutoutAdapter adapter;

        if (TextUtils.isEmpty(manufacturer)) {
            adapter = new DefaultCutoutAdapter();
        } else if (manufacturer.contains("Huawei")) {
            adapter = new HuaweiCutoutAdapter();
        } else if (manufacturer.contains("Xiaomi")) {
            adapter = new XiaomiCutoutAdapter();
        } else if (manufacturer.contains("OPPO")) {
            adapter = new OppoCutoutAdapter();
        } else if (manufacturer.contains("vivo")) {
            adapter = new VivoCutoutAdapter();
        } else {
            adapter = new DefaultCutoutAdapter();
        }

        return adapter;
    }

    /**
     * ROTATION_0 gives "top", 90 gives "left", 180 gives "bottom" and 270 gives "right"; any other
     * value keeps the initial "left".
     */
    public static String getCutoutDirection(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        String direction = "left";
        switch (rotation) {
            case Surface.ROTATION_0:
                direction = "top";
                break;

            case Surface.ROTATION_90:
                direction = "left";
                break;

            case Surface.ROTATION_180:
                direction = "bottom";
                break;

            case Surface.ROTATION_270:
                direction = "right";
                break;
        }

        return direction;
    }
}
