// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.uniplay.adsdk.imp;

/** Told when the landing page of a playing video ad is opened. */
public interface OnVideoLPGListener {
    void onVideoLPGClickListener();
}
