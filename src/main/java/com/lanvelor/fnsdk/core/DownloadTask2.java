/*
 * Finishes an APK download for the update manager. Progress updates drive the manager's progress
 * bar and dialog title. On completion the file is size-checked, MD5-verified against the update
 * info's sign when one is present, renamed to the final APK path and handed to install. Each
 * failure reopens the update dialog with a reason code. Both the result path and the cancel path
 * clear the manager's downloadTask.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.io.File;

class DownloadTask2 extends FNUpdateManager.DownloadTask2 {

	private final FNUpdateManager.UpdateInfo info;
	private final SsjjFNListener listener;
	final FNUpdateManager manager;
	
	DownloadTask2(FNUpdateManager outer, FNUpdateManager manager, Activity activity, String apkUrl, String savePath,
			ProgressBar progressBar, FNUpdateManager.UpdateInfo info, SsjjFNListener listener) {
		
		// The superclass is an inner class of FNUpdateManager, so its enclosing instance is passed
		// explicitly as outer.
		outer.super(activity, apkUrl, savePath, progressBar);
		this.manager = manager;
		this.info = info;
		this.listener = listener;
	}

	@Override
	protected void onResult(Boolean result) {
		manager.downloadTask = null;
		
		if(this.cancelled || manager.progressDialog == null) return;

		File apk = new File(savePath);
		// The download counts as complete only when a positive total size was known and the saved
		// file has exactly that many bytes.
		boolean success = this.totalSize > 0L && apk.length() == this.totalSize; // 下载完成
		if(success) {
			// 校验文件
			if(this.info.sign != null && this.info.sign.trim().length() > 10) {
				// 计算MD5
				String md5 = SsjjFNUtility.md5(apk);
				// Verification runs only when sign has more than 10 non-blank characters, and a
				// null or empty MD5 result counts as a pass.
				if(md5 != null && md5.trim().length() > 0 && !this.info.sign.equalsIgnoreCase(md5)) {
					Toast.makeText(this.activity, "下载成功，但校验失败，请重新下载", Toast.LENGTH_LONG).show();

					this.info.deleteFiles();  // 删除文件
					// 显示对话框
					manager.showUpdateDialog(this.activity, 
							FNUpdateManager.REASON_VERIFY_FAILED, 
							this.info.params, this.listener);
					return;
				}
			}

			File fin = new File(this.info.apkPath);
			// The download is written at savePath and reaches apkPath only through this rename.
			success = apk.renameTo(fin);
			LogUtil.i("rename to: " + this.info.apkPath + " -> " + success);
			if(success) {
				String msg = SsjjFNLang.MSG_DOWNLOAD_FINISH + " (" + UpdateUtil.getStringSize(fin.length()) + ")";
				manager.progressDialog.setTitle(msg);
				manager.progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(SsjjFNLang.MSG_CLICK_TO_INSTALL);
				
				manager.install(this.activity, this.info.params);
				
				if(this.listener != null) {
					this.listener.onCallback(FNUpdateManager.CODE_UPDATE_FINISH, "", this.info.params); // 回调下载完成
				}
			}
			else {
				LogUtil.e(apk.getName() + " 重命名为 " + fin.getName() + " 失败");
				// 显示对话框
				manager.showUpdateDialog(this.activity, 
						FNUpdateManager.REASON_RENAME_FAILED, 
						this.info.params, this.listener);
			}
			
		}
		else if(this.cancelled) { // 下载取消
			if(this.listener != null) {
				this.listener.onCallback(FNUpdateManager.CODE_UPDATE_CANCEL, "" + this.errorMessage, this.info.params);
			}
		}
		else {
			// 显示对话框
			manager.showUpdateDialog(this.activity, 
					FNUpdateManager.REASON_NET_UNSTABLE,
					this.info.params, this.listener);
		}
	}

	@Override
	protected void onProgress(Integer... p) {
		if(this.cancelled) return;
		
		if(manager.progressBar != null) {
			manager.progressBar.setProgress(p[0]);
		}

		if(manager.progressDialog != null) {
			String gapText = manager.formatSizes(p[1], p[2]);
			String msg = SsjjFNLang.MSG_UPDATING + gapText;
			// At 100 percent the title switches to a processing message that still shows the same
			// sizes.
			if(p[0] == 100) {
				msg = "正在处理" + gapText;
			}
			manager.progressDialog.setTitle(msg);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		manager.downloadTask = null;
	}
}
