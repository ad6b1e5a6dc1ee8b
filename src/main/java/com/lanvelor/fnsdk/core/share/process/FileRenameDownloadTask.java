/*
 * Downloads a URL through DownloadTask and, once the download reports success, moves the file from
 * tempPath to savePath, then tells the listener whether savePath exists.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;

import java.io.File;

/**
 * 下载到临时文件，成功后重命名为目标文件
 */
class FileRenameDownloadTask extends DownloadTask {

    final ShareManager manager;

    private final String tempPath;
    private final String savePath;
    private final SsjjFNListener listener;

    FileRenameDownloadTask(
            final ShareManager manager,
            final Context context,
            final String url,
            final String path,
            final String tempPath,
            final String savePath,
            final SsjjFNListener listener) {
        super(context, url, path);
        this.manager = manager;
        this.tempPath = tempPath;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override
    protected void onDownloadFinished(final Boolean success) {
        boolean result = false;
        if (success) {
            new File(tempPath).renameTo(new File(savePath));
            // Success is judged by whether savePath exists after the rename, not by renameTo's
            // return value; a failed download skips the rename and reports code 1.
            result = new File(savePath).exists();
        }

        // With no listener the outcome is dropped.
        if (listener != null) {
            if (result) {
                listener.onCallback(0, "下载成功", null);
            } else {
                listener.onCallback(1, "下载失败", null);
            }
        }
    }
}
