/*
 * Turns download results into SsjjFNListener callbacks. Success stores savePath in the caller's
 * params and reports code 0 with a success message, failure reports code 1 with the error text,
 * and progress is ignored.
 */
package com.lanvelor.fnsdk.core;

class DownloadCallbackAdapter extends DownUtil.DownloadCallback {
    private final SsjjFNListener listener;
    private final SsjjFNParams params;

    DownloadCallbackAdapter(String url, String saveDir, SsjjFNListener in_listener, SsjjFNParams in_params) {
        super(url, saveDir);
        listener = in_listener;
        params = in_params;
    }

    @Override
    public void onSuccess(String savePath) {
        if (listener != null) {
            // params must be non-null whenever listener is; the same object is changed here and
            // handed back.
            params.add("savePath", savePath);
            listener.onCallback(0, "下载成功", params);
        }
    }

    @Override
    public void onFail(String err) {
        if (listener != null) {
            listener.onCallback(1, err, params);
        }
    }

    @Override
    public void onProgress(int byteLen, int fileLen, int percent) {
    }
}
