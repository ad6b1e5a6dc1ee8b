/*
 * Feeds an image pick back to an SsjjFNListener: a pick stores the path under "outputPath" and
 * reports code 0, and a cancel reports code 2.
 */
package com.lanvelor.fnsdk.core;

class ImageOutputPathListener implements FNImagePicker.FNImagePickerListener {
    private final SsjjFNParams params;
    private final SsjjFNListener listener;

    ImageOutputPathListener(SsjjFNParams param, SsjjFNListener listener) {
        params = param;
        this.listener = listener;
    }

    public void onCancel() {
        if (listener != null) {
            listener.onCallback(2, "用户取消", params);
        }
    }

    public void onPick(String content) {
        // The path is stored even with no listener, so the caller's params object still gets it.
        params.put("outputPath", content);
        if (listener != null) {
            listener.onCallback(0, "成功", params);
        }
    }
}
