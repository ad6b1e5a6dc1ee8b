package com.valretix.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/**
 * Thin wrapper over the system DownloadManager that looks single downloads up by id.
 */
public class DownloadManagerPro {

    private final DownloadManager mDownloadManager;

    public DownloadManagerPro(Context context) {
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long enqueue(DownloadManager.Request request) {
        return mDownloadManager.enqueue(request);
    }

    public int getStatusById(long downloadId) {
        String status = getColumn(downloadId, DownloadManager.COLUMN_STATUS);
        return status == null ? -1 : Integer.parseInt(status);
    }

    public String getLocalUri(long downloadId) {
        return getColumn(downloadId, DownloadManager.COLUMN_LOCAL_URI);
    }

    public String getDescById(long downloadId) {
        return getColumn(downloadId, DownloadManager.COLUMN_DESCRIPTION);
    }

    private String getColumn(long downloadId, String column) {
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                // the status column holds an integer
                return DownloadManager.COLUMN_STATUS.equals(column) ? String.valueOf(cursor.getInt(index)) : cursor.getString(index);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
