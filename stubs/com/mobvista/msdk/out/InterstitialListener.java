// Stand-in for the Mobvista ad SDK (com.mobvista.msdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.mobvista.msdk.out;

public interface InterstitialListener {
    void onInterstitialLoadSuccess();
    void onInterstitialLoadFail(String msg);
    void onInterstitialShowSuccess();
    void onInterstitialShowFail(String msg);
    void onInterstitialClosed();
    void onInterstitialAdClick();
}
