// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.uniplay.adsdk;

public interface InterstitialAdListener {
    void onInterstitialAdReady();
    void onInterstitialAdShow();
    void onInterstitialAdFailed(String errorReason);
    void onInterstitialAdClick();
    void onInterstitialAdClose();
}
