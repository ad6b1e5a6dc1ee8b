/*
 * Button handler on the progress dialog of FNUpdateManager. It installs a downloaded package, or
 * returns to the update dialog when no package is present.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.view.View;

class ForceInstallClickListener implements View.OnClickListener {
    private final Activity activity;
    private final SsjjFNListener listener;
    private final FNUpdateManager.UpdateInfo updateInfo;
    final FNUpdateManager manager;

    ForceInstallClickListener(FNUpdateManager manager, FNUpdateManager.UpdateInfo updateInfo, Activity activity, SsjjFNListener listener) {
        this.manager = manager;
        this.updateInfo = updateInfo;
        this.activity = activity;
        this.listener = listener;
    }

    public void onClick(View v) {
        if (this.updateInfo.isApkDownloaded()) {
            if (!this.updateInfo.isForceUpdate()) {
                this.manager.progressDialog.setCancelable(true);
            }
            // progressValue is a counter shared on the manager. If it is 0 before the click, it
            // reaches 1 here, so the progress dialog is replaced by the update dialog before
            // install is called.
            this.manager.progressValue = this.manager.progressValue + 1;
            if (this.manager.progressValue >= 1) {
                this.manager.dismissProgressDialog();
                this.manager.showUpdateDialog(this.activity, this.updateInfo.params, this.listener);
                this.manager.install(this.activity, this.updateInfo.params);
            } else {
                this.manager.install(this.activity, this.updateInfo.params);
            }
        } else {
            // Without a downloaded file there is nothing to install, so the user is sent back to
            // the update dialog with the same parameters and listener.
            this.manager.dismissProgressDialog();
            this.manager.showUpdateDialog(this.activity, this.updateInfo.params, this.listener);
        }
    }
}
