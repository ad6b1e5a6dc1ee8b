// Stand-in for the Toutiao (Pangle) ad SDK, com.bytedance.sdk.openadsdk: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Holds the app's settings; ads load only once an app id is set. */
public class TTAdManager {
    String appId;
    private String mName;
    private int mTitleBarTheme;
    private boolean mAllowNotification;
    private boolean mAllowOnLockScreen;
    private int[] mDirectDownloadNetworkTypes = new int[0];

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TTAdManager setName(String name) {
        mName = name;
        return this;
    }

    public TTAdManager setTitleBarTheme(int theme) {
        mTitleBarTheme = theme;
        return this;
    }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
        mAllowNotification = allow;
        return this;
    }

    public TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow) {
        mAllowOnLockScreen = allow;
        return this;
    }

    public TTAdManager setDirectDownloadNetworkType(int... types) {
        mDirectDownloadNetworkTypes = types;
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(this);
    }
}
