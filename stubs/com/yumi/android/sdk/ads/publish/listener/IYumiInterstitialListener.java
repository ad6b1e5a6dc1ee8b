// Stand-in for the Yumi ad SDK (com.yumi.android.sdk.ads.publish): only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.yumi.android.sdk.ads.publish.listener;

public interface IYumiInterstitialListener {
    void onInterstitialPrepared();
    void onInterstitialPreparedFailed(String error);
    void onInterstitialExposure();
    void onInterstitialClicked();
    void onInterstitialClosed();
}
