// Stand-in for the Yumi ad SDK (com.yumi.android.sdk.ads.publish): only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.yumi.android.sdk.ads.publish.listener;

public interface IYumiMediaListener {
    void onMediaClicked();
    void onMediaClosed();
    void onMediaExposure();
    void onMediaIncentived();
}
