package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;

/**
 * Notch handling for one vendor; CutoutUtils picks the adapter by manufacturer.
 */
public abstract class AbsFNCutoutAdapter {
    public AbsFNCutoutAdapter() {
    }

    public abstract void adaptCutout(Activity activity);

    public abstract int[] getCutoutSize(Activity activity);

    public abstract boolean hasCutout(Activity activity);

    /**
     * The system status bar height in px, or 0 when the system does not name one.
     */
    public int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
