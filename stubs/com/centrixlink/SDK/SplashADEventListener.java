// Stand-in for the Centrixlink ad SDK (com.centrixlink.SDK): only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.centrixlink.SDK;

import java.util.Map;

public interface SplashADEventListener {
    void centrixlinkSplashADShowFail(AD_PlayError error);
    void centrixlinkSplashADDidShow(Map info);
    void centrixlinkSplashADClosed(Map info);
    void centrixlinkSplashADSkip(Map info);
    void centrixlinkSplashADAction(Map info);
}
