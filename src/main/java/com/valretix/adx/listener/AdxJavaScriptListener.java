package com.valretix.adx.listener;

/**
 * Calls the end page's script makes into the video activity.
 */
public interface AdxJavaScriptListener {

    void onVideoReplay();

    void onDownloadClick();

    void onAdClose();
}
