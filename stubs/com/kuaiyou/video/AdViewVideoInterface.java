// Stand-in for the AdView (Kuaiyou) ad SDK, com.kuaiyou: only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.kuaiyou.video;

public interface AdViewVideoInterface {
    void onReceivedVideo(String media);
    void onFailedReceivedVideo(String error);
    void onVideoReady();
    void onVideoStartPlayed();
    void onVideoFinished();
    void onVideoClosed();
    void onPlayedError(String error);
}
