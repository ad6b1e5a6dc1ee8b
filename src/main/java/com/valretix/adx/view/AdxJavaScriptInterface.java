package com.valretix.adx.view;

import android.webkit.JavascriptInterface;

import com.valretix.adx.listener.AdxJavaScriptListener;

/**
 * The "ValretixNativeObject" the video end page calls.
 */
public class AdxJavaScriptInterface {

    private final AdxJavaScriptListener mListener;

    public AdxJavaScriptInterface(AdxJavaScriptListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void onVideoReplay() {
        if (mListener != null) mListener.onVideoReplay();
    }

    @JavascriptInterface
    public void onDownloadClick() {
        if (mListener != null) mListener.onDownloadClick();
    }

    @JavascriptInterface
    public void onAdClose() {
        if (mListener != null) mListener.onAdClose();
    }
}
