/*
 * Downloads a URL to a file on a background thread and reports through two hooks a subclass can
 * override: onProgress gets the published progress values, and onDownloadFinished gets the result
 * on the UI thread. download deletes any existing file, opens the connection, and streams the body
 * into the file at its current length. It succeeds only when the written length equals the
 * server's content length. Any exception counts as a failed attempt, with at most five attempts
 * and a three-second pause between them; the cancelled flag ends the loop early.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    Context context;
    String url = "";
    String savePath = "";
    /**
     * Polled at several points in download; once true, the loop exits and the result is whatever
     * iscomplete already holds.
     */
    boolean cancelled = false;
    /**
     * Holds the text of the last failure, either an exception message or the size-check message.
     */
    String errorMessage = "";
    long startTime = 0;


    public DownloadTask(Context context, String url, String savePath){

        // Appending "" turns a null argument into the string "null", so these fields are never
        // null.
        this.url = url + "";
        this.savePath = savePath + "";
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        return download(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        onProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        onDownloadFinished(result);
    }

    protected Boolean download(String... params) {

        int retry = 0;
        boolean iscomplete = false;
        // This local variable hides the field, which stays 0; only the timing log below reads the
        // local value.
        long startTime = System.currentTimeMillis();

        do {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            RandomAccessFile outputStream = null;
            try {

                LogUtil.i("url: " + url);
                LogUtil.i("save to: " + savePath);
                LogUtil.i("start...");

                URL link = new URL(url);
                File file = new File(savePath);
                // Deleting the file first means the resume offset below is normally 0, so each
                // attempt fetches the file from the start.
                if (file.exists()) {
                    file.delete();
                }

                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                long start = file.length();
                connection = (HttpURLConnection) link.openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestProperty("Referer", link.toString());
                connection.setRequestProperty("User-Agent", "FNSDK3.1.6.6");
                connection.connect();
                // The value is -1 when the server sends no length, and that skips both length
                // checks below.
                int total = connection.getContentLength();
                if (cancelled) {
                    break;
                }
                
                LogUtil.i("exist len: " + start);
                LogUtil.i("total len: " + total);

                // A file that already matches the server length is reported complete without
                // reading. For example, start 2048 and total 2048 publish 100 and return true.
                if (total > 0 && start == total) {
                    publishProgress(100, total, total);
                    return true;
                }

                if (!cancelled) {

                    // A local file longer than the server copy cannot be part of it, so the file
                    // is emptied and reading starts at 0.
                    if (total > 0 && start > total) {
                        LogUtil.i("len err, start > total");

                        new File(file.toString()).delete();
                        new File(file.toString()).createNewFile();

                        start = 0;
                    }

                    inputStream = connection.getInputStream();
                    int current = (int) start;
                    byte[] buffer = new byte[4096];
                    long updateTime = System.currentTimeMillis();

                    if (cancelled) {
                        break;
                    }

                    outputStream = new RandomAccessFile(file, "rw");
                    outputStream.seek(start);

                    do {
                        // read returns -1 at the end of the stream, and that -1 is added to
                        // current before the length check below.
                        int length = inputStream.read(buffer);
                        current += length;
                        // The percentage is current out of total; for example, 1024 of 4096 gives
                        // 25.
                        int progress = (int) (current / (float) total * 100);

                        if (cancelled) {
                            break;
                        }

                        if (length <= 0) {
                            publishProgress(100, current, total);
                            break;
                        } else {
                            long updateNow = System.currentTimeMillis();
                            // Progress is published at most once a second; the final 100 is sent
                            // when the stream ends.
                            if (updateNow - updateTime >= 1000) {
                                updateTime = updateNow;
                                publishProgress(progress, current, total);
                            }

                            outputStream.write(buffer, 0, length);
                        }
                    } while (!cancelled);

                    // The file length must equal the content length exactly. When the length is
                    // unknown (-1) they never match, so the result stays false.
                    if (outputStream.length() == total) {
                        iscomplete = true;
                    } else {
                        errorMessage = "下载校验大小失败";
                    }

                    if (inputStream != null) {
                        inputStream.close();
                    }

                    if (outputStream != null) {
                        outputStream.close();
                    }

                    connection.disconnect();

                    long endTime = System.currentTimeMillis();
                    LogUtil.i("download " + (endTime - startTime) + "ms");
                }

                // Reaching this point, whether the download completed, failed the size check or
                // was cancelled, ends the retry loop. Only exceptions lead to another attempt.
                break;
            }
            catch (MalformedURLException e) {
                errorMessage = e.getMessage();
                retry++;
                // The pause is skipped after the fifth failure because the loop condition then
                // ends the attempts.
                if (retry < 5) {
                    try {
                        Thread.sleep(3000);
                    }
                    catch (InterruptedException e1) {
                    }
                }
            }
            catch (IOException e) {
                errorMessage = e.getMessage();
                retry++;
                if (retry < 5) {
                    try {
                        Thread.sleep(3000);
                    }
                    catch (InterruptedException e1) {
                    }
                }
            }
            catch (Exception e) {
                errorMessage = e.getMessage();
                retry++;
                if (retry < 5) {
                    try {
                        Thread.sleep(3000);
                    }
                    catch (InterruptedException e1) {
                    }
                }
            }
            finally {
                // Streams already closed on the success path are closed again here; under the
                // Closeable contract a second close has no effect.
                try { if (outputStream != null) outputStream.close(); } catch (IOException e) {}
                try { if (inputStream != null) inputStream.close(); } catch (IOException e) {}
                if (connection != null) connection.disconnect();
            }
        } while (retry < 5 && !cancelled);

        // False after five failed attempts, after a size mismatch, or when cancelled before
        // completion.
        return iscomplete;
    }

    /**
     * Receives (percent, bytes so far, total bytes) as published above.
     */
    protected void onProgress(Integer... progress) {

    }

    /**
     * Called on the UI thread with the download result; subclasses override it to use the file.
     */
    protected void onDownloadFinished(Boolean result) {

    }
}
