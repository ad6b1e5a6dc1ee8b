/*
 * Downloads an image with the inherited download loop, then renames the temporary file to the
 * target path and reports to the listener. Code 0 is sent only when the download finished and the
 * target file exists afterwards. Every other outcome sends code 1.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.share.process.DownloadTask;

import java.io.File;

class ImageDownloadTask extends DownloadTask {
	private final String tempPath;
	private final String targetPath;
	private final SsjjFNListener listener;
	final SharePriceManager manager;
    ImageDownloadTask(SharePriceManager manager, Context context, String url, String tmp, String tmpPath, String targetPath, SsjjFNListener cb) {
        super(context, url, tmp);
		this.manager = manager;
		tempPath = tmpPath;
		this.targetPath = targetPath;
		listener = cb;
    }

    @Override
    protected void onDownloadFinished(Boolean result) {
        boolean result2 = false;

        if (result) {
			File finalFile = new File(tempPath);
			File targetFile = new File(targetPath);

			finalFile.renameTo(targetFile);
			// Whether the target file exists, not what renameTo returned, decides the reported
			// result.
			result2 = new File(targetPath).exists();
        }

        if (listener != null) {
			if (result2) {
				listener.onCallback(0, "下载成功", null);
			} else {
				listener.onCallback(1, "下载失败", null);
			}
        }
    }
}
