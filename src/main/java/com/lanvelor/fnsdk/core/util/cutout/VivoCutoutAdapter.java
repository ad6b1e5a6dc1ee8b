/*
 * Cutout adapter that detects a cutout through the hidden FtFeature class, loaded by reflection,
 * and leaves the window untouched.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.content.Context;

class VivoCutoutAdapter extends AbsFNCutoutAdapter {
    public VivoCutoutAdapter() {
    }

    @Override
    public void adaptCutout(Activity activity) {

    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 27 dp gives 74.25 + 0.5 = 74.75, truncated to
     * 74.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int[] getCutoutSize(Activity activity) {
        // fixed size in dp, nothing is queried
        return new int[]{dpToPx(activity, 100), dpToPx(activity, 27)};
    }

    @Override
    public boolean hasCutout(Activity activity) {
        boolean ret = false;
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            // Called as a static method with a null receiver; a missing class or method is caught
            // and leaves false.
            ret = (boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(null, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

}
