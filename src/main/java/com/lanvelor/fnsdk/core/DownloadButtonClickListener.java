/*
 * Handles the download button of the FNUpdateManager dialog. An already-downloaded package is
 * installed. Otherwise a download starts when the network is available, or a toast is shown when
 * it is not.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

class DownloadButtonClickListener implements View.OnClickListener {
    private final Activity activity;
    private final FNUpdateManager.UpdateInfo updateInfo;
    private final SsjjFNListener listener;
    final FNUpdateManager manager;

    DownloadButtonClickListener(FNUpdateManager manager, FNUpdateManager.UpdateInfo updateInfo, Activity activity, SsjjFNListener listener) {
        this.manager = manager;
        this.updateInfo = updateInfo;
        this.activity = activity;
        this.listener = listener;
    }

    public void onClick(View v) {
        // With the file already present, no network is needed. The listener, if any, still gets
        // the finish code, as though the download had just completed.
        if (this.updateInfo.isApkDownloaded()) {
            this.manager.install(this.activity, this.updateInfo.params);
            LogUtil.log("已下载完成，不用重新下载");
            if (this.listener != null) {
                this.listener.onCallback(FNUpdateManager.CODE_UPDATE_FINISH, "下载完成", this.updateInfo.params);
            }
            // Only a non-forced update lets the dialog become cancelable again, so a forced update
            // keeps the user in it.
            if (!this.updateInfo.isForceUpdate()) {
                this.manager.updateDialog.setCancelable(true);
            }
        } else if (SsjjFNUtility.checkNet2(this.activity)) {
            this.manager.dismissDialog();
            this.manager.startDownload(this.activity, this.updateInfo, this.listener);
        } else {
            Toast.makeText(this.activity, "网络已中断，请检查您的网络", Toast.LENGTH_SHORT).show();
        }
    }
}
