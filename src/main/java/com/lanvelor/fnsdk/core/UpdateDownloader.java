/*
 * Downloads an update APK into a temp file on the calling thread, resuming a partial download with
 * an HTTP Range request. It reads the URL, file paths, handler and preference names from the
 * shared SsjjFNUpdateManager and writes the progress fields back into it. It sends handler message
 * 1 after each progress update, message 2 on completion and message 17 after three failed tries.
 * Each try first deletes files recorded by an earlier run, then connects, seeks and streams the
 * data in 8 KB chunks.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class UpdateDownloader implements Runnable {
    final SsjjFNUpdateManager manager;

    UpdateDownloader(SsjjFNUpdateManager manager) {
        this.manager = manager;
    }

    public void run() {
        // Counts failed tries. Any exception raises it, and a try that completes returns before
        // the failure message is sent.
        int errorCount = 0;
        do {
            try {
                URL url = new URL(manager.extraInfo);
                SharedPreferences prefs = manager.context.getSharedPreferences(manager.downloadDirName, Context.MODE_PRIVATE);
                String savedApkPath = prefs.getString(manager.apkFileName, "");
                String savedTempApkPath = prefs.getString(manager.tempApkFileName, "");
                // Paths stored by an earlier run that differ from the current static paths point
                // to leftover files, so those files are deleted before the current paths are
                // recorded.
                if (savedApkPath != "" && !savedApkPath.equalsIgnoreCase(SsjjFNUpdateManager.apkPath)) {
                    File oldApk = new File(savedApkPath);
                    if (oldApk.exists()) {
                        oldApk.delete();
                    }
                }
                if (savedTempApkPath != "" && !savedTempApkPath.equalsIgnoreCase(SsjjFNUpdateManager.tempApkPath)) {
                    File oldTemp = new File(savedTempApkPath);
                    if (oldTemp.exists()) {
                        oldTemp.delete();
                    }
                }
                prefs.edit().putString(manager.apkFileName, SsjjFNUpdateManager.apkPath).commit();
                prefs.edit().putString(manager.tempApkFileName, SsjjFNUpdateManager.tempApkPath).commit();
                // createNewFile does nothing when the file already exists, so bytes from an
                // interrupted download stay on disk and set the resume offset.
                new File(SsjjFNUpdateManager.tempApkPath).createNewFile();
                File tempFile = new File(SsjjFNUpdateManager.tempApkPath);
                // This first connection only supplies the content length. A fresh connection is
                // opened because getContentLength connects, and a connected HttpURLConnection no
                // longer accepts request headers.
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                int contentLength = conn.getContentLength();
                conn = (HttpURLConnection) url.openConnection();
                manager.totalSize = 0L;
                manager.downloadedSize = contentLength;
                RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
                long downloadedBytes = raf.length();
                // If the temp file already holds all 1024000 reported bytes, completion is
                // signalled at once without a request.
                if (downloadedBytes == contentLength) {
                    manager.handler.sendEmptyMessage(2);
                    return;
                }
                // resume from the end of the partially downloaded file
                raf.seek(downloadedBytes);
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("Referer", url.toString());
                // With 4096 bytes on disk and a length of 10000, the header reads
                // bytes=4096-10000.
                conn.setRequestProperty("RANGE", "bytes=" + downloadedBytes + "-" + contentLength);
                InputStream input = conn.getInputStream();
                // A server that ignores the range answers with a code other than 206 and sends the
                // whole file, so the partial file is emptied and writing restarts at offset zero.
                if (downloadedBytes > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    downloadedBytes = 0;
                    raf.setLength(0);
                    raf.seek(0);
                }
                byte[] buffer = new byte[8192];
                do {
                    int bytesRead = input.read(buffer);
                    downloadedBytes += bytesRead;
                    manager.totalSize = downloadedBytes;
                    // Float division avoids integer truncation, so 512000 of 1024000 bytes gives
                    // 50.
                    manager.progress = (int) (((float) downloadedBytes / contentLength) * 100.0F);
                    manager.handler.sendEmptyMessage(1);
                    // read returns -1 at the end of the stream, which ends the loop and sends
                    // message 2.
                    if (bytesRead <= 0) {
                        manager.handler.sendEmptyMessage(2);
                        break;
                    }
                    raf.write(buffer, 0, bytesRead);
                } while (!manager.downloading);
                if (raf != null)
                    raf.close();
                if (input != null)
                    input.close();
                return;
            } catch (MalformedURLException e) {
                errorCount++;
                // On the third failure, continue jumps to the loop test, which stops retrying
                // without waiting. Earlier failures wait one second first.
                if (errorCount >= 3) continue;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }
            } catch (IOException e) {
                errorCount++;
                if (errorCount >= 3) continue;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }
            } catch (Exception e) {
                errorCount++;
                if (errorCount >= 3) continue;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }
            }
        } while (errorCount < 3);
        // three failed tries: the progress dialog and the listener hear of the network break
        manager.handler.sendEmptyMessage(17);
    }
}
