// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, com.qq.e: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {
    void onADReceive();
    void onNoAD(AdError adError);
    void onADOpened();
    void onADExposure();
    void onADLeftApplication();
    void onADClosed();
    void onADClicked();
}
