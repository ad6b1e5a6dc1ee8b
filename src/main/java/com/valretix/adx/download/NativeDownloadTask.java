package com.valretix.adx.download;

import android.content.Context;

import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adx.listener.NativeDownloadTaskListener;
import com.valretix.common.utils.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Downloads one native creative to its ".tmp" path, then renames it without ".tmp".
 */
class NativeDownloadTask implements Runnable {

    private static final String TAG = "ValretixAds_NativeDownloadTask";

    public HttpClient httpClient;

    private final String mUrl;
    private final String mTmpPath;
    private final NativeAdBean mNativeAdBean;
    private final String mIconName;
    private final String mImageName;
    private final NativeDownloadTaskListener mListener;

    NativeDownloadTask(Context context, String url, String tmpPath, NativeAdBean nativeAdBean,
                       String iconName, String imageName, NativeDownloadTaskListener listener) {
        mUrl = url;
        mTmpPath = tmpPath;
        mNativeAdBean = nativeAdBean;
        mIconName = iconName;
        mImageName = imageName;
        mListener = listener;
    }

    @Override
    public void run() {
        File tmp = new File(mTmpPath);
        try {
            HttpResponse response = httpClient.execute(new HttpGet(mUrl));
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
                throw new Exception("http status " + response.getStatusLine().getStatusCode());
            }
            InputStream in = entity.getContent();
            FileOutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            File done = new File(mTmpPath.substring(0, mTmpPath.length() - ".tmp".length()));
            if (!tmp.renameTo(done)) {
                throw new Exception("rename failed: " + done);
            }
            if (mListener != null) mListener.onDownLoadSucceed(mNativeAdBean, mIconName, mImageName);
        } catch (Exception e) {
            LogUtil.w(TAG, "download failed " + mUrl + ": " + e);
            tmp.delete();
            if (mListener != null) mListener.onDownLoadFailure(mNativeAdBean, mIconName, mImageName);
        }
    }
}
