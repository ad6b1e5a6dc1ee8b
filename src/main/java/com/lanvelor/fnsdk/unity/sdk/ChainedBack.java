/*
 * Fans one FNBack result out to two callbacks in a fixed order, the first optional and the second
 * always called.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

//将多个FNBack合并到一起

class ChainedBack implements FNBack {
    private final FNBack back1;
    private final FNBack back2;
    final SdkApi android;

    ChainedBack(SdkApi android, FNBack callback1, FNBack callback2) {
        this.android = android;
        this.back1 = callback1;
        this.back2 = callback2;
    }

    @Override
    public void onBack(int code, String msg, FNParam param) {
        // back1 may be null and is then skipped, but back2 is called without a check, so it must
        // be non-null.
        if (back1 != null)
            back1.onBack(code, msg, param);
        back2.onBack(code, msg, param);
    }
}
