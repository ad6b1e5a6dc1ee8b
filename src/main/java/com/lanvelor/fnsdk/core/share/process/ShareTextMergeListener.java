/*
 * After the materials download, hands the params, listener and text list to SharePage to draw the
 * text onto the image, or reports the download failure as code 1.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.page.SharePage;

import java.util.List;

/**
 * 合字到图片的类
 */
class ShareTextMergeListener implements SsjjFNListener {

    final ShareManager manager;

    private final Context context;
    private final SsjjFNParams params;
    private final SsjjFNListener listener;
    private final List textList;

    ShareTextMergeListener(
            final ShareManager manager,
            final Context context,
            final SsjjFNParams params,
            final SsjjFNListener listener,
            final List textList) {
        this.manager = manager;
        this.context = context;
        this.params = params;
        this.listener = listener;
        this.textList = textList;
    }

    @Override
    public void onCallback(final int ret, final String message, final SsjjFNParams p) {
        // On success this class does not call the listener; it is passed to mergeTextToImage
        // together with the raw textList, unchanged.
        if (ret == 0) {
            // 合字
            SharePage.getInstance().mergeTextToImage(
                    context,
                    params,
                    listener,
                    textList
            );
        } else {
            // 下载失败
            String msg = "下载资源失败 " + message;
            // The failure message keeps the download error after a fixed prefix.
            LogUtil.e(msg);
            if (listener != null) {
                listener.onCallback(1, msg, null);
            }
        }
    }
}
