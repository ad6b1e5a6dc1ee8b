/*
 * Passes download status codes to FNDialogUpdate: progress, success, failure or cancel. Success,
 * failure and cancel also clear the download task. Only a failure under model type 1 needs extra
 * handling.
 */
package com.lanvelor.fnsdk.core.update;

import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

class UpdateCallbackListener implements SsjjFNListener {
	final FNDialogUpdate update;

	UpdateCallbackListener(FNDialogUpdate update) {
		this.update = update;
	}

	@Override
	public void onCallback(int code, String message, SsjjFNParams params) {
		if (code == UpdateConfig.CODE_DOWNLOADING) {
			this.update.onDownloadProgress(params);
		} else if (code == UpdateConfig.CODE_DOWNLOAD_SUCCESS) {
			this.update.onDownloadComplete(params);
			this.update.clearDownloadTask();
		} else if (code == UpdateConfig.CODE_DOWNLOAD_FAILURE) {
			LogUtil.i("Update failed, type=" + this.update.updateModel.type);
			LogUtil.e(message);
			// For type 1, the dialog moves to patch mode 0 and takes the full package size. It
			// then throws away the old model. On Wi-Fi it restarts at once, with a toast saying
			// the patch update failed and is switching to the full package.
			if (this.update.updateModel.type == 1) {
				this.update.downloadItem.setPatchMode(0);
				this.update.totalSize = ((int) this.update.downloadItem.getTotalSize());
				this.update.refreshView();
				this.update.updateModel.clearDownload();
				this.update.updateModel = new FNUpdateModel();
				if (SsjjFNUtility.isConnectedToWifi(this.update.context)) {
					LogUtil.i("Smart update failed, start normal update...");
					String title = "差分更新失败：" + message + "\n自动切换到整包更新";
					Toast.makeText(this.update.context, title, Toast.LENGTH_SHORT).show();
					this.update.startDownload();
					// Returns before handleFail, because a new download is already running.
					return;
				}
				LogUtil.i("Smart update failed, But is not connected to wifi, show err msg");
				// Off Wi-Fi, the message asks the user to tap re-download for the full package. It
				// then goes on to the normal failure path.
				message = "差分更新失败：" + message + "\n请点击重新下载使用整包更新";
			}
			this.update.handleFail(message, false);
			this.update.clearDownloadTask();
			return;
		} else if (code == UpdateConfig.CODE_DOWNLOAD_CANCEL) {
			this.update.onDismissHook();
			this.update.clearDownloadTask();
			return;
		}
	}
}
