// Stand-in for the Toutiao (Pangle) ad SDK, com.bytedance.sdk.openadsdk: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static TTAdManager sManager;

    public static synchronized TTAdManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }
}
