/*
 * Dialog button handler that deletes the files recorded in the update info, then starts a download
 * through FNUpdateManager with the same activity and listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.DialogInterface;

class UpdateInstallClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final SsjjFNListener listener;
    private final FNUpdateManager.UpdateInfo updateInfo;
    final FNUpdateManager manager;

    UpdateInstallClickListener(FNUpdateManager manager, FNUpdateManager.UpdateInfo updateInfo, Activity activity, SsjjFNListener listener) {
        this.manager = manager;
        this.updateInfo = updateInfo;
        this.activity = activity;
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Deletion runs before startDownload, so that call sees the update info only after its
        // files have been removed.
        this.updateInfo.deleteFiles();
        this.manager.startDownload(this.activity, this.updateInfo, this.listener);
    }
}
