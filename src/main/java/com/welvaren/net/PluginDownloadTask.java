/*
 * Reads a plugin list from the URL passed as the first task parameter, then verifies, downloads
 * and unzips each plugin on the background thread. Each plugin's result goes to the
 * PluginDownloadListener on its own. loadPlugins drives the loop and calls downloadFile.
 * downloadFile resumes into a temp file and stores the expected MD5 in SharedPreferences, so an
 * interrupted download continues only while that hash stays the same. The callbacks are called
 * from doInBackground, so listeners run on the worker thread, while the percentage progress and
 * the optional toasts go through AsyncTask's progress path and a ToastHandler.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class PluginDownloadTask extends AsyncTask<String, Integer, Void>{

    /** 最大重试次数 */
    private final int maxRetries = 3;
    /** 重试间隔1s */
    private final int retryDelayMs = 1000;

    /**
     * The SharedPreferences file in which downloadFile keeps the expected MD5 of each partial
     * download, under the key file + "_sign".
     */
    private String prefsName = "plugin_down_file";

    Context context;
    private PluginDownloadListener callback;

    public PluginDownloadTask(Context context, PluginDownloadListener callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    /**
     * Built together with the task, so toast messages are handled on the looper of the thread that
     * constructs the task.
     */
    private Handler handler = new ToastHandler(this);

    @Override
    protected Void doInBackground(String... params) {
        // The download work happens here; loadPlugins always returns null, so there is no result
        // for onPostExecute to use.
        return loadPlugins(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgressChanged(values);
    }

    /**
     * Returns true once the MD5 of the temp file equals md5 and the temp file has been renamed to
     * file. It returns false at once when the hash does not match after a full read, and also
     * after maxRetries attempts that each ended in an exception.
     */
    private boolean downloadFile(String url, String file, String md5) {
        if (DebugUtil.toastEnabled) {
            Message msg = new Message();
            msg.obj = "文件："+file+" 开始下载";
            handler.sendMessage(msg);
        }
        // The last four characters of file are cut off for this log line, so file must be at least
        // four characters long.
        DebugUtil.dev("down", "start "+file.substring(0, file.length()-4));

        long startTime = System.currentTimeMillis();

        String tempFile = file + "_temp";
        boolean isSuccess = false;
        RandomAccessFile raf = null;
        InputStream is = null;
        // Counts only attempts that ended in an exception. A normal pass through the try block
        // returns before this counter is checked.
        int mRetry = 0;

        do {
            try {
                SharedPreferences sp = context.getSharedPreferences(prefsName,
                        Context.MODE_PRIVATE);
                String k = file + "_sign";
                String md5Str = sp.getString(k, "");

                // If the saved hash for this file is not the expected one, the partial temp file
                // belongs to another target and is deleted, so the download starts again from
                // zero. For example, a saved "a1" against an expected "b2" throws the old bytes
                // away.
                if (!md5.equals(md5Str)) {
                    //删除之前的文件
                    context.deleteFile(tempFile);
                }

                // The new hash is saved before any bytes are fetched, so an attempt that is cut
                // off can be resumed later while the expected hash is unchanged.
                sp.edit().putString(k, md5).commit();

                //打开连接
                URL URL = new URL(url);

                File f = NetworkUtils.getOrCreateFile(context, tempFile);
                // The total size is read on its own connection. HttpURLConnection.getContentLength
                // gives -1 when the server sends no length.
                int fileSize = ((HttpURLConnection)URL.openConnection()).getContentLength();
                HttpURLConnection conn = (HttpURLConnection)URL.openConnection();
                raf = new RandomAccessFile(f, "rw");
                // The current length of the temp file is the resume point; it is 0 for a new file.
                long downloadPosition = raf.length();

                // If the temp file is already as long as the remote content, it is checked without
                // downloading. A matching hash is renamed into place and returned; a mismatch
                // deletes the temp file and the code goes on to the download below.
                if(downloadPosition==fileSize) {
                    TimeLogger.addPoint(Welvaren.logTag, "dl existed");
                    String fileMd5 = NetworkUtils.fileMd5(NetworkUtils.getOrCreateFile(context, tempFile).getAbsolutePath());
                    if(md5.equals(fileMd5)){
                        // resetFile gives the final destination. Any copy already there is deleted
                        // first, so the rename has an empty target.
                        File nf = NetworkUtils.resetFile(context, file);
                        if(nf.exists()){
                            nf.delete();
                        }
                        boolean b = f.renameTo(nf);
                        if(b){
                            isSuccess = true;
                            TimeLogger.addPoint(Welvaren.logTag, "dl existed ok");
                            return isSuccess;
                        }
                    }else{
                        context.deleteFile(tempFile);
                    }
                }

                // New bytes are written from the resume point onward.
                raf.seek(downloadPosition);

                //流式读取
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("Referer", URL.toString());
                // Asks for the bytes not yet on disk. For example, 4096 bytes on disk and a length
                // of 10000 give "bytes=4096-10000".
                conn.setRequestProperty("RANGE", "bytes="+downloadPosition+"-"+fileSize);
                is = conn.getInputStream();
                // A resume was asked for but the answer is not 206 Partial Content, so the server
                // is sending the whole body and writing starts again at offset 0.
                if (downloadPosition > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    raf.seek(0);
                }
                byte[] buffer = new byte[8*1024];
                int length = -1;
                int sum = 0;

                TimeLogger.addPoint(Welvaren.logTag, "dl start");
                // The loop ends when read returns -1, which marks the end of the stream.
                while ((length = is.read(buffer)) > 0) {
                    raf.write(buffer, 0, length);//写入到文件
                    sum += length;
                    // The percentage is the bytes read in this attempt against the full length.
                    // For example, 8192 of 16384 bytes gives 50.
                    int rate = sum * 100 / fileSize;
                    publishProgress(rate);//更新进度条
                }

                // The whole temp file is hashed, so bytes kept from an earlier attempt must join
                // with the new ones to match md5.
                String fileMd5 = NetworkUtils.fileMd5(NetworkUtils.getOrCreateFile(context, tempFile).getAbsolutePath());
                if(md5.equals(fileMd5)){
                    File nf = NetworkUtils.resetFile(context, file);
                    if(nf.exists()){
                        nf.delete();
                    }
                    boolean b = f.renameTo(nf);
                    if(b){
                        if (DebugUtil.toastEnabled) {
                            Message msg = new Message();
                            msg.obj = String.format("文件：%s 下载完成\n耗时 %.2fs", file, (System.currentTimeMillis() - startTime) / 1000.0f);
                            handler.sendMessage(msg);
                        }

                        isSuccess = true;
                        TimeLogger.addPoint(Welvaren.logTag, "dl end");
                        Log.d("dl", "end "+file.substring(0, file.length() - 4)+", "+(System.currentTimeMillis() - startTime)+", "+fileMd5.substring(fileMd5.length()-4));
                    }
                }else{
                    // A hash mismatch deletes the temp file so that the next call starts from
                    // zero. This attempt returns false and is not retried.
                    TimeLogger.addPoint(Welvaren.logTag, "dl end, check err");
                    context.deleteFile(tempFile);
                }

                if (raf != null)
                    raf.close();
                if (is != null)
                    is.close();
                // Every normal pass ends here with the result. Only exceptions lead to the retry
                // handling below.
                return isSuccess;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
                TimeLogger.addPoint(Welvaren.logTag, "dl Exception "+e.getMessage());
                // Each exception uses up one attempt. The pause is left out after the last
                // attempt, so the loop ends at once.
                mRetry++;
                if (mRetry < maxRetries) {
                    try {
                        Thread.sleep(retryDelayMs);
                    } catch (InterruptedException e1) {
                        // ignore
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
                TimeLogger.addPoint(Welvaren.logTag, "dl Exception "+e.getMessage());
                mRetry++;
                if (mRetry < maxRetries) {
                    try {
                        Thread.sleep(retryDelayMs);
                    } catch (InterruptedException e1) {
                        // ignore
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
                TimeLogger.addPoint(Welvaren.logTag, "dl Exception "+e.getMessage());
                mRetry++;
                if (mRetry < maxRetries) {
                    try {
                        Thread.sleep(retryDelayMs);
                    } catch (InterruptedException e1) {
                        // ignore
                    }
                }
            }
        }
        while (mRetry < maxRetries);
        // Reached only after maxRetries attempts have each ended in an exception, so isSuccess is
        // still false here.
        return isSuccess;
    }

    /**
     * Reads params[0], so at least one parameter must be given. The string from getOpenId() is
     * both the RSA-signed payload, checked against the signature from getRemark(), and the
     * expected MD5 of the archive. A config that fails this check is skipped without any callback.
     */
    protected Void loadPlugins(String... params) {
        DebugUtil.dev("config", params[0]);

        // The list is walked directly, so getPluginList must not return null.
        List<SdkConfig> pluginList = NetworkUtils.getPluginList(context, params[0]);
        for(int i = 0; i < pluginList.size(); i++){
            SdkConfig sdkConfig = pluginList.get(i);

            boolean isOk = DefaultKeyVerifier.verifyWithDefaultKey(sdkConfig.getOpenId(), sdkConfig.getRemark());
            if(!isOk){
                DebugUtil.debug("SDK", "s fail! ");
                TimeLogger.addPoint(Welvaren.logTag, "dl check "+sdkConfig.getSecret()+" failed");
                continue;
            }

            DebugUtil.debug("SDK", "s OK! ");
            TimeLogger.addPoint(Welvaren.logTag, "dl check "+sdkConfig.getSecret()+" ok");

            String url = sdkConfig.getUid();
            String name = sdkConfig.getChannel();
            String md5 = sdkConfig.getOpenId();
            // getChannel() names the downloaded archive, getUid() gives its URL, and getSecret()
            // names the directory where the jar is expected, at filesDir/<secret>/<secret>.jar.
            File zipFile = NetworkUtils.getOrCreateFile(context, sdkConfig.getChannel());

            String temp = "";

            // An archive already on disk whose MD5 matches, ignoring case, is reused. If its
            // unpacked jar exists, the plugin succeeds at once; otherwise the old directory is
            // cleared and the archive is unzipped again.
            if(zipFile.exists() && (temp + NetworkUtils.fileMd5(zipFile.getPath())).equalsIgnoreCase(md5)){
                String zipPath = NetworkUtils.getZipPath(context, name);
                File file1 = new File(zipPath);

                if(file1.exists()){
                    TimeLogger.addPoint(Welvaren.logTag, sdkConfig.getSecret()+" has exist");
                    File file2 = new File(context.getFilesDir().getAbsolutePath()+"/" + sdkConfig.getSecret() + "/" + sdkConfig.getSecret() + ".jar");
                    if(file2.exists()){
                        callback.onSuccess(sdkConfig);
                        continue;
                    }

                    TimeLogger.addPoint(Welvaren.logTag, sdkConfig.getSecret()+" no unzip");
                    // 删掉文件
                    NetworkUtils.deleteRecursive(new File(context.getFilesDir().getAbsolutePath()+"/" + sdkConfig.getSecret()));
                    if(NetworkUtils.unzipFile(NetworkUtils.getOrCreateFile(context, sdkConfig.getChannel()), context.getFilesDir().getAbsolutePath())){
                        TimeLogger.addPoint(Welvaren.logTag, sdkConfig.getSecret()+" unzip ok");
                        callback.onSuccess(sdkConfig);
                        continue;
                    }else{
                        // 删掉文件
                        NetworkUtils.deleteRecursive(new File(NetworkUtils.getZipPath(context, sdkConfig.getChannel())));
                        NetworkUtils.deleteRecursive(new File(NetworkUtils.getZipPath(context, sdkConfig.getSecret())));
                        TimeLogger.addPoint(Welvaren.logTag, sdkConfig.getSecret()+" unzip err");
                        // No continue follows this onFailure call. The loop goes on to a fresh
                        // download below, so the same plugin can report a failure and then a
                        // success.
                        callback.onFailure();
                    }
                }
            }

            long s = System.currentTimeMillis();
            String sn = sdkConfig.getSecret()+" ";
            // Only the first character of getSecret() is logged. The added space keeps charAt(0)
            // valid when the secret is empty.
            sn = sn.charAt(0)+"";
            Log.d("sdk", "start " + sn);

            // A failed download reports onFailure for this plugin, and the loop moves on to the
            // next one. After a successful download, the plugin directory is deleted before
            // unzipping, so no files from an earlier package are left beside the new ones.
            if(!downloadFile(url, name, md5)){
                TimeLogger.addPoint(Welvaren.logTag, sdkConfig.getSecret()+" dl failed");
                Log.d("sdk", "dl fail "+sn+", "+(System.currentTimeMillis()-s));
                callback.onFailure();
            }else{
                // 删除所有的旧数据
                NetworkUtils.deleteRecursive(new File(context.getFilesDir().getAbsolutePath()+"/" + sdkConfig.getSecret()));
                // 解压新的包
                if(NetworkUtils.unzipFile(NetworkUtils.getOrCreateFile(context, sdkConfig.getChannel()), context.getFilesDir().getAbsolutePath())){
                    TimeLogger.addPoint(Welvaren.logTag, sdkConfig.getSecret()+" dl unzip ok");
                    callback.onSuccess(sdkConfig);
                }else{
                    // 删掉文件
                    NetworkUtils.deleteRecursive(new File(NetworkUtils.getZipPath(context, sdkConfig.getChannel())));
                    NetworkUtils.deleteRecursive(new File(NetworkUtils.getZipPath(context, sdkConfig.getSecret())));
                    TimeLogger.addPoint(Welvaren.logTag, sdkConfig.getSecret()+" dl unzip failed, del");
                    Log.d("sdk", "dl fail unzip "+sdkConfig.getChannel()+", "+(System.currentTimeMillis()-s));
                    callback.onFailure();
                }
            }

        }

        return null;
    }

    /**
     * onProgressUpdate passes each percentage here on the main thread. This method only hands the
     * values on to the base class.
     */
    protected void onProgressChanged(Integer... params) {
        super.onProgressUpdate(params);
    }
}
