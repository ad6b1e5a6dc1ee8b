/*
 * Keeps a single download running per URL and tracks in-memory which URLs are in flight. A repeat
 * request for a URL that is still downloading is dropped without calling its listener. If the
 * target file already exists, completion is reported at once. Otherwise HttpHelper.rangeDownload
 * runs through a wrapper that forwards each callback and clears the URL on completion or failure,
 * so the URL can be requested again. The instance is a lazily created singleton.
 */
package com.valretix.adx.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.common.utils.LogUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class CacheDownloadManager {

    private static final String TAG = "ValretixAds_CacheDownloadManager";
    /**
     * Created on first use by the double-checked locking in getInstance.
     */
    private static CacheDownloadManager sInstance;
    private Set<String> mUrlSet;
    private Context mContext;

    private CacheDownloadManager() {

    }

    public static CacheDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (CacheDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new CacheDownloadManager();
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("LongLogTag")
    public void download(final String url, final String filePath, final DownloadListener listener) {
        // A null or empty URL fails through the listener and returns before the set is touched.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onDownloadFailed("url not be null");
            }
            return;
        }
        File file = new File(filePath);
        if (mUrlSet == null) {
            mUrlSet = new HashSet<>();
        }
        // A duplicate call while the URL is in flight gets no callbacks at all.
        if (!mUrlSet.contains(url)) {
            LogUtil.d(TAG, "url set contain url-->" + url);
            mUrlSet.add(url);
            // Any existing file at filePath counts as complete; its size and content are not
            // checked.
            if (file.exists()) {
                LogUtil.d(TAG, "file has been exist");
                // The URL is removed right away because nothing is downloading.
                mUrlSet.remove(url);
                if (listener != null) {
                    listener.onDownloadCompleted();
                }
            } else {
                LogUtil.d(TAG, "url set contain url start download-->" + url);
                HttpHelper.getInstance().rangeDownload(url, filePath, new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                        if (listener != null) listener.onDownloadStarted();
                    }

                    @Override
                    public void onDownloadProcess(double progress, long downloadSize) {
                        if (listener != null)
                            listener.onDownloadProcess(progress, downloadSize);
                    }

                    @Override
                    public void onDownloadCompleted() {
                        // The URL is removed before the caller is notified, so the caller's
                        // callback may request the same URL again.
                        if (mUrlSet != null)
                            mUrlSet.remove(url);
                        if (listener != null) listener.onDownloadCompleted();
                    }

                    @Override
                    public void onDownloadFailed(String reason) {
                        if (mUrlSet != null) {
                            LogUtil.d(TAG, "remove url-->" + url);
                            mUrlSet.remove(url);
                        }
                        if (listener != null) listener.onDownloadFailed(reason);
                    }

                });
            }
        } else {
            LogUtil.d(TAG, "url set has url-->" + url);
        }
    }
}
