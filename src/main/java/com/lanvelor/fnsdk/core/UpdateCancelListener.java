/*
 * Reports a cancelled FNUpdateManager dialog to the listener with the cancel code and the update
 * parameters. It chooses between two messages depending on whether the APK had already been
 * downloaded.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
    private final SsjjFNListener listener;
    private final FNUpdateManager.UpdateInfo updateInfo;
    final FNUpdateManager manager;

    UpdateCancelListener(FNUpdateManager manager, FNUpdateManager.UpdateInfo updateInfo, SsjjFNListener listener) {
        this.manager = manager;
        this.updateInfo = updateInfo;
        this.listener = listener;
    }

    public void onCancel(DialogInterface dialog) {
        String msg = "取消更新";
        // A downloaded APK switches the message to one saying the download finished but
        // installation was cancelled.
        if (this.updateInfo.isApkDownloaded()) {
            msg = "下载完成，但取消安装";
        }

        if (this.listener != null) {
            this.listener.onCallback(FNUpdateManager.CODE_UPDATE_CANCEL, msg, this.updateInfo.params);
        }
    }
}
