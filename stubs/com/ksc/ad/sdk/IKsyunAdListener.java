// Stand-in for the Kingsoft Ksyun ad SDK (com.ksc.ad.sdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.ksc.ad.sdk;

public interface IKsyunAdListener {
    void onShowSuccess(String adSlotId);
    void onShowFailed(String adSlotId, int errorCode, String errorMsg);
    void onADComplete(String adSlotId);
    void onADClick(String adSlotId);
    void onADClose(String adSlotId);
}
