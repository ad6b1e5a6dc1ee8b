// Stand-in for the Kingsoft Ksyun ad SDK (com.ksc.ad.sdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.ksc.ad.sdk;

import java.util.Map;

public interface IKsyunAdInitResultListener {
    void onSuccess(Map<String, String> info);
    void onFailure(int errorCode, String errorMsg);
}
