/*
 * View click handler tied to FNUpdateManager. When the APK is reported as downloaded, it calls
 * startDownloadTask with the same update info. Otherwise it closes the dialog and reports the
 * cancel code with the update parameters.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.view.View;

class RetryDownloadClickListener implements View.OnClickListener {
    private final Activity activity;
    private final SsjjFNListener listener;
    private final FNUpdateManager.UpdateInfo updateInfo;
    final FNUpdateManager manager;

    RetryDownloadClickListener(FNUpdateManager manager, FNUpdateManager.UpdateInfo updateInfo, Activity activity, SsjjFNListener listener) {
        this.manager = manager;
        this.updateInfo = updateInfo;
        this.activity = activity;
        this.listener = listener;
    }

    public void onClick(View v) {
        if (this.updateInfo.isApkDownloaded()) {
            this.manager.startDownloadTask(this.activity, this.updateInfo, this.listener);
        } else {
            this.manager.dismissDialog();
            // The listener is optional; without it, the dialog still closes and nothing is
            // reported.
            if (this.listener != null) {
                this.listener.onCallback(FNUpdateManager.CODE_UPDATE_CANCEL, "", this.updateInfo.params);
            }
        }
    }
}
