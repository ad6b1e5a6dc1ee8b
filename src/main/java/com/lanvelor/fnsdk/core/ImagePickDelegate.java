/*
 * Relays an image picker's outcome to an SsjjFNListener: a pick puts the path into params as
 * "outputPath" with code 0, and a cancel sends code 2 with params unchanged.
 */
package com.lanvelor.fnsdk.core;

class ImagePickDelegate implements FNImagePicker.FNImagePickerListener {
    private final SsjjFNParams params;
    private final SsjjFNListener listener;

    ImagePickDelegate(SsjjFNParams param, SsjjFNListener listener) {
        params = param;
        this.listener = listener;
    }

    public void onCancel() {
        if (listener != null) {
            listener.onCallback(2, "用户取消", params);
        }
    }

    public void onPick(String content) {
        // params must not be null, because it is written to without a check.
        params.put("outputPath", content);
        if (listener != null) {
            listener.onCallback(0, "成功", params);
        }
    }
}
