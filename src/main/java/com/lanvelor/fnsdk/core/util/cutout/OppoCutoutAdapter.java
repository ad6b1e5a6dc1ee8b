/*
 * Cutout adapter that decides presence from a vendor system-feature flag in PackageManager and
 * leaves the window untouched.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.content.pm.PackageManager;

class OppoCutoutAdapter extends AbsFNCutoutAdapter {
    public OppoCutoutAdapter() {
    }

    @Override
    public void adaptCutout(Activity activity) {
    }

    @Override
    public int[] getCutoutSize(Activity activity) {
        // fixed size, nothing is queried
        return new int[]{324, 80};
    }

    /**
     * Any exception from the feature query leaves the result false.
     */
    @Override
    public boolean hasCutout(Activity activity) {
        boolean ret = false;
        try {
            PackageManager pm = activity.getPackageManager();
            ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
        }
        return ret;
    }
}
