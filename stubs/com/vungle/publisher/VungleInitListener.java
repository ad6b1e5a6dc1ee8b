// Stand-in for the Vungle ad SDK (com.vungle.publisher): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();
    void onFailure(Throwable throwable);
}
