// Stand-in for the Kingsoft Ksyun ad SDK (com.ksc.ad.sdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.ksc.ad.sdk;

public interface IKsyunAdLoadListener {
    void onAdInfoSuccess();
    void onAdInfoFailed(int errorCode, String errorMessage);
    void onAdLoaded(String adSlotId);
}
