/*
 * Forwards picker results: on a pick the chosen path goes into the shared params under
 * "outputPath" and the listener gets code 0, and on a cancel it gets code 2.
 */
package com.lanvelor.fnsdk.core;

class ImagePickForwarder implements FNImagePicker.FNImagePickerListener {
    private final SsjjFNParams params;
    private final SsjjFNListener listener;

    ImagePickForwarder(SsjjFNParams param, SsjjFNListener listener) {
        params = param;
        this.listener = listener;
    }

    public void onCancel() {
        if (listener != null) {
            listener.onCallback(2, "用户取消", params);
        }
    }

    public void onPick(String content) {
        // The params object is both changed here and passed on, so the listener reads the path
        // from it.
        params.put("outputPath", content);
        if (listener != null) {
            listener.onCallback(0, "成功", params);
        }
    }
}
