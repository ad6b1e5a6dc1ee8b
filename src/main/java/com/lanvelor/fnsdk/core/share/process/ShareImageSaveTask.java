/*
 * Builds the share bitmap with MergeUtil on a background thread, writes it to path, then on the
 * main thread logs the elapsed time and reports code 0 or 1 to the listener.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 合图并保存图片的异步任务
 */
class ShareImageSaveTask extends AsyncTask<Void, Integer, Boolean> {

    private final Context context;
    private final ActionData actionData;
    private final SsjjFNParams params;
    private final String path;
    private final long startTime;
    private final SsjjFNListener listener;

    ShareImageSaveTask(final Context context,
                   final ActionData actionData,
                   final SsjjFNParams params,
                   final String path,
                   final long startTime,
                   final SsjjFNListener listener) {
        this.context = context;
        this.actionData = actionData;
        this.params = params;
        this.path = path;
        this.startTime = startTime;
        this.listener = listener;
    }

    protected Boolean saveBitmap(final Void... v) {
        try {
            Bitmap bitmap = MergeUtil.processImage(context, actionData, params);
            if (bitmap == null) {
                // A null bitmap means merging produced nothing, so nothing is written and the
                // result is false.
                return false;
            } else {
                File file = new File(path);
                // Missing parent folders are created first; a path with no parent throws here and
                // ends as false in the catch.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Bitmap.CompressFormat format;
                // The format follows the extension case-insensitively: "share.PNG" is saved as
                // PNG, while ".jpg" or any other name is saved as JPEG.
                if (file.getName().toLowerCase().endsWith(".png")) {
                    format = Bitmap.CompressFormat.PNG;
                } else {
                    format = Bitmap.CompressFormat.JPEG;
                }
                OutputStream os = new FileOutputStream(new File(path));
                // Quality 95 applies to JPEG; Android ignores quality for lossless PNG.
                bitmap.compress(format, 95, os);
                os.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onSaveFinished(final Boolean result) {
        // startTime comes from the caller, so the logged time also covers its work before this
        // task; a failure logs "false" instead of the path.
        LogUtil.i("分享图片处理完成："
                + (System.currentTimeMillis() - startTime)
                + "ms -> " + (result ? path : result)
        );
        if (listener != null) {
            listener.onCallback(result ? 0 : 1, "", null);
        }
    }

    @Override
    protected Boolean doInBackground(final Void... v) {
        return saveBitmap(v);
    }

    @Override
    protected void onPostExecute(final Boolean o) {
        onSaveFinished(o);
    }
}
