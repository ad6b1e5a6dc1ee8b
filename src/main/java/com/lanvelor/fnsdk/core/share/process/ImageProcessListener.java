/*
 * Turns the result of image processing into a callback for the caller: success becomes code 0 with
 * the chosen save path, and anything else becomes code 1.
 */
package com.lanvelor.fnsdk.core.share.process;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 图片处理完成后，回调保存路径
 */
class ImageProcessListener implements SsjjFNListener {

    final ShareImageDownloadListener outer;

    private final SsjjFNListener listener;
    private final String savePath;

    ImageProcessListener(
            final ShareImageDownloadListener outer,
            final SsjjFNListener listener,
            final String savePath) {
        this.outer = outer;
        this.listener = listener;
        this.savePath = savePath;
    }

    @Override
    public void onCallback(final int ret, final String msg, final SsjjFNParams p) {
        if (listener != null) {
            // Only ret 0 counts as success; the incoming params p are ignored, msg is passed
            // through on success, and errors get a fixed message.
            if (ret == 0) {
                SsjjFNParams params = new SsjjFNParams();
                params.add("savePath", savePath);
                listener.onCallback(0, msg, params);
            } else {
                String errMsg = "处理图片失败";
                LogUtil.e(errMsg);
                listener.onCallback(1, errMsg, null);
            }
        }
    }
}
