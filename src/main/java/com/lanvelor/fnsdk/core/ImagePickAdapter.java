/*
 * Turns image-picker events into SsjjFNListener calls: a pick adds the path as "outputPath" to the
 * shared params and reports code 0, and a cancel reports code 2.
 */
package com.lanvelor.fnsdk.core;

class ImagePickAdapter implements FNImagePicker.FNImagePickerListener {
    private final SsjjFNParams params;
    private final SsjjFNListener listener;

    ImagePickAdapter(SsjjFNParams param, SsjjFNListener listener) {
        params = param;
        this.listener = listener;
    }

    public void onCancel() {
        if (listener != null) {
            listener.onCallback(2, "用户取消", params);
        }
    }

    public void onPick(String content) {
        // The path is written before the null check, so params is updated even when nobody is
        // notified.
        params.put("outputPath", content);
        if (listener != null) {
            listener.onCallback(0, "成功", params);
        }
    }
}
