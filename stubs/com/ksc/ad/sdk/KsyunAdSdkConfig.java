// Stand-in for the Kingsoft Ksyun ad SDK (com.ksc.ad.sdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.ksc.ad.sdk;

public class KsyunAdSdkConfig {
    int sdkEnvironment;
    boolean requestPermission = true;
    boolean showCloseBtnOfRewardVideo = true;

    public void setSdkEnvironment(int environment) {
        sdkEnvironment = environment;
    }

    public void setEnabeSdkRequestPermission(boolean enable) {
        requestPermission = enable;
    }

    public void setShowCloseBtnOfRewardVideo(boolean show) {
        showCloseBtnOfRewardVideo = show;
    }
}
