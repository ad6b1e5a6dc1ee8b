// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.uniplay.adsdk;

public interface VideoAdListener {
    void onVideoAdReady();
    void onVideoAdStart();
    void onVideoAdProgress(int currentPosition, int duration);
    void onVideoAdFailed(String errorReason);
    void onVideoAdComplete();
    void onVideoAdClose();
}
