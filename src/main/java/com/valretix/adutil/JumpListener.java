package com.valretix.adutil;

/**
 * Callback for jumpTo in Webview
 */
public interface JumpListener {

    /**
     * Called after the user closes the in-app browser with its back button.
     */
    void onBrowserClose();

}
