// Stand-in for the Lmjoy video SDK (com.lm): only what the adapters in com.valretix.platform call;
// it serves a stand-in ad and reports through the registered listener.
package com.lm.listener;

public interface OnPlayListenner {
    void onPlayFinish();
    void onPlayFail(String errorMsg);
    void onDownloadAction();
    void onVideoDetailClose();
}
