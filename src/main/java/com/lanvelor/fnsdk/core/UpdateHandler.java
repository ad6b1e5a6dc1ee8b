/*
 * Message handler for the update manager that turns numeric message codes into UI work and
 * listener calls. Most codes forward to one updateListener method when a listener is set. Other
 * codes show dialogs, refresh the download progress title and bar, install the downloaded file,
 * report a network break, or end the process. Codes it does not know are ignored.
 */
package com.lanvelor.fnsdk.core;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.lanvelor.fnsdk.lang.SsjjFNLang;

class UpdateHandler extends Handler {
    final SsjjFNUpdateManager manager;

    UpdateHandler(SsjjFNUpdateManager manager) {
        // The no-argument Handler constructor binds to the looper of the thread that creates it,
        // so that thread needs a looper, and every message is handled there.
        super();
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only msg.what is read, so all the data a message needs must already be on the manager.
        switch (msg.what) {
            case 10:
                if (manager.updateListener != null)
                    manager.updateListener.onNotNewVersion();
                break;

            case 3:
                SsjjFNUpdateManager.showInstallOrUpdateDialogOf(manager, manager.updateListener);
                break;

            case 4:
                manager.showNextTimeDialog(manager.updateListener);
                break;

            case 1: // 更新进度条
                // Reads totalSize, downloadedSize and progress from the manager, so the sender
                // must update them before posting code 1; progressDialog and progressBar are used
                // without null checks.
                manager.progressDialog.setTitle(SsjjFNLang.MSG_UPDATING
                        + " (" + SsjjFNUpdateManager.formatSizeOf(manager, manager.totalSize) + " / "
                        + SsjjFNUpdateManager.formatSizeOf(manager, manager.downloadedSize) + ")");
                manager.progressBar.setProgress(manager.progress);
                break;

            case 11:
                if (manager.updateListener != null)
                    manager.updateListener.onNotSDCard();
                break;

            case 12:
                if (manager.updateListener != null)
                    manager.updateListener.onCancelForceUpdate();
                break;

            case 13:
                if (manager.updateListener != null)
                    manager.updateListener.onCancelNormalUpdate();
                break;

            case 14:
                if (manager.updateListener != null)
                    manager.updateListener.onCheckVersionFailure();
                break;

            case 15:
                if (manager.updateListener != null)
                    manager.updateListener.onForceUpdateLoading();
                break;

            case 16:
                if (manager.updateListener != null)
                    manager.updateListener.onNormalUpdateLoading();
                break;

            case 2: // 退出dialog，安装更新
                // The dialog is dismissed only if it exists and is showing; the install runs in
                // either case.
                if ((manager.progressDialog != null) && (manager.progressDialog.isShowing())) {
                    manager.progressDialog.dismiss();
                }
                manager.installDownloadedApk();
                break;

            case 19: // 结束应用
                // killProcess on the app's own pid ends the app, so System.exit and the break are
                // normally never reached.
                Process.killProcess(Process.myPid());
                System.exit(0);
                break;

            case 17: // 断网
                if (manager.progressDialog != null) {
                    manager.progressDialog.setTitle(String.valueOf(SsjjFNLang.MSG_NET_BREAK));
                    // The negative button may be absent, so its text changes only when getButton
                    // returns one; the listener is told about the network error even when no
                    // dialog exists.
                    if (manager.progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                        manager.progressDialog
                                .getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setText(String.valueOf(SsjjFNLang.MSG_I_KNOW));
                    }
                }
                if (manager.updateListener != null)
                    manager.updateListener.onNetWorkError();
                break;

            default:
                break;
        }
    }
}
