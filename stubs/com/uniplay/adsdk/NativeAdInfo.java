// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.uniplay.adsdk;

import adsdk.StandInAd;

/** One native ad of an app id; index is its number among the ads AdNative has served. */
public class NativeAdInfo {
    private final String mAppId;
    private final int mIndex;

    NativeAdInfo(String appId, int index) {
        mAppId = appId;
        mIndex = index;
    }

    public String getIcon_url() {
        return StandInAd.creativeUrl("uniplay", mAppId, "icon" + mIndex);
    }

    public String getImage_url() {
        return StandInAd.creativeUrl("uniplay", mAppId, "image" + mIndex);
    }

    public String getTitle() {
        return "Uniplay ad " + mIndex;
    }

    public String getDesc() {
        return "Native ad " + mIndex + " of app " + mAppId;
    }

    public int getIndex() {
        return mIndex;
    }
}
