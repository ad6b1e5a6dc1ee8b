/*
 * Continues the share image flow after the materials download: on success it picks an output path
 * and starts asynchronous image merging, whose result an ImageProcessListener reports back with
 * that path; on failure it reports code 1 at once.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.os.Environment;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 合图时下载远程资源图片的监听类
 */
class ShareImageDownloadListener implements SsjjFNListener {

    final ShareManager manager;

    private final SsjjFNParams params;
    private final ActionData data;
    private final Context context;
    private final SsjjFNListener listener;

    ShareImageDownloadListener(
            final ShareManager manager,
            final SsjjFNParams params,
            final ActionData data,
            final Context context,
            final SsjjFNListener listener) {
        this.manager = manager;
        this.params = params;
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCallback(final int ret, final String message, final SsjjFNParams p) {
        if (ret == 0) {
            // 素材下载好以后，合成图片
            String path = params.get("savePath");
            // When the params carry no usable savePath, a default under external storage is used,
            // e.g. game id 7 and action "invite" give <external>/game_share/p7_invite.jpg.
            if (!manager.isValidText(path)) {
                // 如果外部没有指定目录，使用默认目录
                path = Environment.getExternalStorageDirectory()
                        + "/game_share/p"
                        + FNInfo.getFNGid()
                        + "_"
                        + data.action
                        + ".jpg";
            }
            // The same listener later receives code 0 with savePath, or code 1.
            MergeUtil.processImageAsync(
                    context,
                    path,
                    data,
                    params,
                    new ImageProcessListener(this, listener, path)
            );

        } else {
            // 下载图片素材失败
            String msg = "下载资源失败 " + message;
            // The download error message follows a fixed prefix.
            LogUtil.e(msg);
            if (this.listener != null) {
                this.listener.onCallback(1, msg, null);
            }
        }
    }
}
