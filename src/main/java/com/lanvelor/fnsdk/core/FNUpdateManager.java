/*
 * Checks a remote update endpoint for a newer build of the app, then takes the user through
 * downloading, verifying and installing the package. getUpdateInfo runs CheckUpdateTask in the
 * background, which parses the response into an UpdateInfo and stores it inside the SsjjFNParams
 * given to the caller's callback. The caller must pass that same params object back to
 * showUpdateDialog or install. Dialog buttons move between the update dialog, a delete-confirm
 * dialog and a progress dialog, and startDownload runs DownloadTask2, which resumes a .temp file,
 * checks size and md5, renames it to .apk and installs it. The singleton holds the open dialogs,
 * running tasks and progress, while SharedPreferences keeps file names, remote size and sign
 * across runs.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.update.util.Md5Utils;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FNUpdateManager {
	/**
	 * Reason codes passed to showDialog to pick a retry title and button; REASON_NONE (0),
	 * declared further down, means a plain prompt.
	 */
	static int REASON_VERIFY_FAILED = 1;
	static int REASON_NET_UNSTABLE = 2;
	static int REASON_RENAME_FAILED = 3;
	
	/**
	 * Result codes sent to the caller's callback: 0 to 2 report the version check, 10 to 13 report
	 * the download flow.
	 */
	public static int CODE_CHECK_HAS_UPDATE = 0;
	public static int CODE_CHECK_NO_UPDATE = 1;
	public static int CODE_CHECK_UPDATE_FAILED = 2;
	public static int CODE_UPDATE_START = 10;
	public static int CODE_UPDATE_FINISH = 11;
	public static int CODE_UPDATE_CANCEL = 12;
	public static int CODE_UPDATE_FAILED = 13;

	/**
	 * Eagerly created singleton, so the dialogs, tasks and progress fields below are shared by
	 * every check and download in the process.
	 */
	private static FNUpdateManager _instance = new FNUpdateManager();
	
	private static String ITEM_KEY = "item";
	
	public String versionName;

	public static FNUpdateManager getInstance() {
		return _instance;
	}

	private FNUpdateManager() {
	}

	private static int REASON_NONE = 0;
	private CheckUpdateTask updateTask = null;
	AlertDialog updateDialog = null;
	/**
	 * Makes sure CODE_UPDATE_START is reported once per getUpdateInfo call, even when retries call
	 * startDownload again.
	 */
	private boolean downloadStarted = false;

	static class UpdateInfo {
		String downloadUrl = "";
		String desc = "";
		String sign = "";
		String forceUpdate = "1"; // 0:非强制更新，1:强制更新
		String versionName = "0";// 1.2.3.4 格式
		String apkPath = "";
		String tempPath = "";
		SsjjFNParams params= null;

		/**
		 * A missing field keeps its default. If the JSON is malformed, fields read before the
		 * failure keep their parsed values, the rest keep defaults, and construction goes on. For
		 * example, an unparsable body leaves versionName "0", so hasNewVersion returns false.
		 */
		UpdateInfo(String apiResult) {
			try {
				JSONObject jo = new JSONObject(apiResult);
				versionName = jo.has("versionName") ? jo
						.getString("versionName") : "0";
				downloadUrl = jo.has("downloadUrl") ? jo
						.getString("downloadUrl") : "";
				forceUpdate = jo.has("forceUpdate") ? jo
						.getString("forceUpdate") : "1";
				desc = jo.has("updateDesc") ? jo.getString("updateDesc") : "";
				sign = jo.has("sign") ? jo.getString("sign") : "";
			} catch (JSONException e) {
				LogUtil.e("getUpdateInfo err: " + e.getMessage());
				LogUtil.e("" + apiResult);
			}
			if (isEmpty(desc))
				desc = "发现新版本";
			else {
				// Line-break tags are removed because the dialog shows desc as plain message text.
				desc = desc.replace("<br />", "");
				desc = desc.replace("<br/>", "");
			}
			// This params object is what the caller receives. It carries this UpdateInfo under
			// ITEM_KEY so that install and showUpdateDialog can recover it later.
			params = new SsjjFNParams();
			params.add("version", versionName);
			params.add("url", downloadUrl);
			params.add("force", forceUpdate);
			params.add("desc", desc);
			params.addObj(ITEM_KEY, this);
			
			// Paths are only set for a downloadable URL. Otherwise apkPath and tempPath stay
			// empty, and isApkDownloaded and isTempDownloaded return false.
			if (isDownloadable()) {
				// apk文件路径 下载路径+md5
				String downloadDir = Environment.getExternalStorageDirectory()
						+ "/Download_Game";
				File pathDir = new File(downloadDir);
				if(!pathDir.exists()){
					pathDir.mkdirs();
				}
				// Runs every time a downloadable UpdateInfo is built, before this item's own paths
				// are computed.
				cleanOldFiles(pathDir);
				// The name is the package name, "_" and the md5 of the URL, so the same URL maps
				// to the same .apk and .apk.temp across runs and a partial download can be
				// resumed. A different URL gives new file names.
				apkPath = downloadDir + "/" + buildFileName(downloadUrl)
						+ ".apk";
				tempPath = apkPath + ".temp";
			}
		}
		
		String buildFileName(String downloadUrl){
			String tmp = SsjjFNLogManager.getInstance().getPkgName();
			tmp += "_" + SsjjFNUtility.md5(downloadUrl);
			return tmp;
		}
		
		void deleteFiles() {
			File apk = new File(apkPath);
			if (apk.exists()) {
				apk.delete();
			}

			File temp = new File(tempPath);
			if (temp.exists()) {
				temp.delete();
			}
		}
		
		void cleanOldFiles(File path){
			File[] files = path.listFiles(new ApkFileFilter());
			if(files == null)
				return;
			long now = System.currentTimeMillis();
			long fileCreateTime;
			// 删除7天前的文件
			for(File f : files){
				fileCreateTime = now - f.lastModified();			
				// 1000 * 3600 * 24 * 7 = 604,800,000 ms, which is seven days; the long literal
				// keeps the product out of int range. Any .apk or .apk.temp in the directory older
				// than that is deleted.
				if(fileCreateTime > (1000l * 3600 * 24 * 7)){//7天
					f.delete();
				}
			}	
		}

		// 只处理下载目录中的安装包及其临时文件
		class ApkFileFilter implements FileFilter {
			@Override
			public boolean accept(File file) {
				// Lowercased so that names ending in ".APK" or ".Apk.Temp" also match.
				String name = file.getName().toLowerCase();
				return file.isFile() && (name.endsWith(".apk") || name.endsWith(".apk.temp"));
			}
		}
		
		boolean isApkDownloaded() {
			return apkPath != null && apkPath.trim().length() > 0
					&& new File(apkPath).exists();
		}

		boolean isTempDownloaded() {
			return tempPath != null && tempPath.trim().length() > 0
					&& new File(tempPath).exists();
		}

		/**
		 * The "http" prefix also admits "https", and ".apk" may appear anywhere in the URL,
		 * including a query string.
		 */
		boolean isDownloadable() {
			return downloadUrl != null && downloadUrl.trim().length() > 0
					&& downloadUrl.toLowerCase().startsWith("http")
					&& downloadUrl.toLowerCase().contains(".apk");
		}

		boolean hasNewVersion() {
			// Version strings of zero, with one to five parts, are treated as "no update". Any
			// other value counts as newer only when UpdateUtil.cmpVersion against the running app
			// version is positive, for example "1.3.5" against "1.3.4".
			if (versionName == null
					|| versionName.trim().length() == 0
					|| "0".equalsIgnoreCase(versionName)
					|| "0.0".equalsIgnoreCase(versionName)
					|| "0.0.0".equalsIgnoreCase(versionName)
					|| "0.0.0.0".equalsIgnoreCase(versionName)
					|| "0.0.0.0.0".equalsIgnoreCase(versionName))
				return false;

			String appVer = SsjjFNLogManager.getInstance().getAppVersion(); // 1.3.4
			if (UpdateUtil.cmpVersion(versionName, appVer) > 0) {
				return true;
			} else
				return false;
		}

		boolean isForceUpdate() {
			// Only "1" counts as forced; since the parser defaults to "1", a response without
			// forceUpdate is forced.
			return "1".equalsIgnoreCase(forceUpdate);
		}

		@Override
		public String toString() {
			return versionName;
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public void getUpdateInfo(Activity activity, SsjjFNListener callback) {
		// Reset so the next download flow reports CODE_UPDATE_START again.
		this.downloadStarted = false;
		if (updateTask != null) {
			// The flag makes onResponse drop any result the old task still delivers, in addition
			// to AsyncTask.cancel.
			updateTask.cancelled = true;
			updateTask.cancel(true);
			updateTask = null;
		}
		// The task keeps the application context rather than the Activity.
		updateTask = new CheckUpdateTask(activity.getApplicationContext(), callback);
		updateTask.execute(new String[0]);
	}

	/**
	 * 调用系统安装界面
	 * 
	 * @param act
	 *            应用Activity
	 * @param data
	 *            getUpdateInfo回调的data
	 */
	public void install(Activity act, SsjjFNParams data) {
		if(data == null){
			LogUtil.e("update install err: " + "data参数为空");
			return;
		}
		// The item is found only if the caller handed back the params object produced by the
		// check, unchanged.
		UpdateInfo item = (UpdateInfo) data.getObj(ITEM_KEY);
		if (item == null) {
			LogUtil.e("update install err: " + "请原样回传data参数");
			Toast.makeText(act, "安装取消：" + "请原样回传data参数", Toast.LENGTH_SHORT).show();
			return;
		}
		// apkPath is empty for a non-downloadable URL, so this branch also covers that case.
		if (item.apkPath == null || !(new File(item.apkPath)).exists()) {
			String err = "找不到apk文件：" + item.apkPath;
			LogUtil.e("update install err: " + err);
			Toast.makeText(act, "安装取消：" + err, Toast.LENGTH_SHORT).show();
			return;
		}
		UpdateUtil.installApk(act, item.apkPath);
	}

	/**
	 * 显示更新对话框
	 * 
	 * @param activity
	 *            应用主Activity对象
	 * @param data
	 *            接口getUpdateInfo回调函数参数data，原样回传，不需要解析和修改
	 * @param updateCallback
	 *            回调函数，方法原型：(int resultCode, String msg, SsjjFNParams data)
	 */
	public void showUpdateDialog(Activity activity, SsjjFNParams data,
			SsjjFNListener updateCallback) {
		showUpdateDialog(activity, REASON_NONE, data, updateCallback);
	}

	/**
	 * Closes any open dialog first; dismissProgressDialog also cancels a running download. Labels
	 * then depend on file state: no file gives download and exit/cancel, a finished .apk gives
	 * install and redownload, and a .temp gives continue. A non-zero reason overrides the title
	 * and left label but keeps the right label.
	 */
	private void showDialog(Activity act, int reason, UpdateInfo item,
			SsjjFNListener updateCallback) {
		dismissDialog();
		dismissProgressDialog();
		updateDialog = UpdateUtil.getAlertDialogBuilder(act).create();

		String title = "更新提示";
		String btnLeft = "立即下载";
		String btnRight = item.isForceUpdate() ? "退出游戏" : "取消";
		if (item.isApkDownloaded()) {
			btnLeft = "点击安装";
			btnRight = "重新下载";
			title = "更新下载完成";
			long size = (new File(item.apkPath)).length();
			updateDialog.setTitle("下载完成" + " (" + UpdateUtil.getStringSize(size) + ")");
		} else if (item.isTempDownloaded()) {
			btnLeft = "继续下载";
		}
		if (reason == REASON_VERIFY_FAILED) {
			title = "校验失败，请重试下载";
			btnLeft = "重试下载";
		} else if (reason == REASON_RENAME_FAILED) {
			title = "重命名失败";
			btnLeft = "重试下载";
		} else if (reason == REASON_NET_UNSTABLE) {
			title = SsjjFNUtility.checkNet(act) ? "网络不稳定，请重试" : "网络不稳定或已中断，请重试";
			btnLeft = "重试下载";
		}
		updateDialog.setTitle(title);
		updateDialog.setMessage("" + item.desc);		
		// Listeners are null here and attached to the buttons after show(), because getButton
		// returns null before the dialog is shown. A View.OnClickListener on the button also stops
		// the dialog from closing on its own, so each listener decides what happens next.
		updateDialog.setButton(AlertDialog.BUTTON_POSITIVE, btnLeft, (DialogInterface.OnClickListener)null);
		updateDialog.setButton(AlertDialog.BUTTON_NEGATIVE, btnRight, (DialogInterface.OnClickListener)null);
		updateDialog.show();		
		updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DownloadButtonClickListener(this, item, act, updateCallback));
		// The negative button either offers a redownload when the .apk exists, reports a cancel
		// for an optional update, or finishes the Activity for a forced one.
		updateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new RetryDownloadClickListener(this, item, act, updateCallback));
		updateDialog.setOnCancelListener(new UpdateCancelListener(this, item, updateCallback));
		// The auto-link mask only takes effect when text is next set, which is why the message is
		// set again after the mask.
		TextView textView = (TextView) ((ViewGroup) updateDialog.getWindow()
				.getDecorView()).findViewById(android.R.id.message);
		if (textView != null)
			textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
					| Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
		updateDialog.setMessage("" + item.desc);
		// Not cancelable, so the back key does not close it and the user has to pick a button.
		updateDialog.setCancelable(false);
	}

	/**
	 * 显示更新对话框, 支持下载失败重试
	 * 
	 * @param activity
	 *            应用主Activity对象
	 * @param reason
	 *            显示对话框原因，框架内部使用
	 * @param data
	 *            接口getUpdateInfo回调函数参数data，原样回传，不需要解析和修改
	 * @param updateCallback
	 *            回调函数，方法原型：(int resultCode, String msg, SsjjFNParams data)
	 */
	public void showUpdateDialog(Activity activity, int reason,
			SsjjFNParams data, SsjjFNListener updateCallback) {
		progressValue = 0;
		// Unlike startDownload's storage check, these paths call updateCallback without a null
		// check, so the callback must be non-null here.
		if(data == null){
			updateCallback.onCallback(CODE_UPDATE_FAILED, "接口data参数为空", data);
			return;
		}
		UpdateInfo item = (UpdateInfo) data.getObj(ITEM_KEY);
		if (item == null) {
			updateCallback.onCallback(CODE_UPDATE_FAILED, "请原样回传data参数", data);
			return;
		}
		showDialog(activity, reason, item, updateCallback);
	}

	/**
	 * Confirming deletes both the .apk and the .temp and restarts the download from zero; the
	 * negative button only closes this dialog.
	 */
	private void showDeleteConfirmDialog(Activity act, UpdateInfo item,
			SsjjFNListener updateCallback) {
		AlertDialog dialog = UpdateUtil.getAlertDialogBuilder(act).create();		
		dialog.setTitle("下载提示");
		dialog.setMessage("您确定要删除缓存包重新下载吗?");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除并下载",
				new UpdateInstallClickListener(this, item, act, updateCallback));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "返回",
				new SilentClickListener(this));
		dialog.show();
	}

	/**
	 * Keys for the last download's file paths, the remote size reported by HEAD, and the sign of
	 * the package being downloaded.
	 */
	private String prefs_name = "download_for_update";
	private String apkNameKey = "name_apk";
	private String tempApkNameKey = "name_tempapk";
	private String fileSizeKey = "file_size";
	private String fileSignKey = "file_sign";

	/**
	 * Deletes the .apk and .temp recorded for an earlier download when their paths differ
	 * (case-insensitively) from the current ones, then records the current paths. This leaves at
	 * most one package's files tracked at a time.
	 */
	private void cleanOldApkAndSave(Context context, String apkName,
			String tempName) {
		SharedPreferences sp = context.getSharedPreferences(prefs_name,
				Context.MODE_PRIVATE);
		String lastApk = sp.getString(apkNameKey, "");
		String lastTemp = sp.getString(tempApkNameKey, "");
		if (lastApk != null && !lastApk.equalsIgnoreCase(apkName)) {
			File file = new File(lastApk);
			if (file.exists()) {
				file.delete();
				LogUtil.i("del last: " + lastApk);
			}
		}
		if (lastTemp != null && !lastTemp.equalsIgnoreCase(tempName)) {
			File file = new File(lastTemp);
			if (file.exists()) {
				file.delete();
				LogUtil.i("del last: " + lastTemp);
			}
		}
		sp.edit().putString(apkNameKey, apkName).commit();
		sp.edit().putString(tempApkNameKey, tempName).commit();
	}

	private void saveLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(prefs_name,
				Context.MODE_PRIVATE);
		// commit() writes synchronously, so the value is on disk before the download starts.
		sp.edit().putLong(key, value).commit();
	}

	private long getLong2(Context context, String key, long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(prefs_name,
				Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	private void saveString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(prefs_name,
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	private String getString2(Context context, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(prefs_name,
				Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	AlertDialog progressDialog = null;
	ProgressBar progressBar = null;
	/**
	 * Holds the percentage from the most recent onProgress; it is reset to 0 when a dialog or a
	 * download starts.
	 */
	int progressValue = 0;

	final void dismissDialog() {
		if (updateDialog != null) {
			if (updateDialog.isShowing())
				updateDialog.dismiss();
			updateDialog = null;
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
		// Closing the progress dialog also stops the transfer, so every path that dismisses it
		// ends any running download.
		cancelDownloadTask();
	}

	/**
	 * Builds " (done/total)", with the finished size in KB without a unit and the total formatted
	 * with its unit by UpdateUtil.
	 */
	final String formatSizes(long finish, long total) {
		String sizes = " (" + UpdateUtil.getStringSizeKBNoUnit(finish) + "/"
				+ UpdateUtil.getStringSize(total) + ")";
		return sizes;
	}

	/**
	 * Steps run in order: close dialogs and any task, check the item, check that external storage
	 * is mounted, build a progress dialog with a horizontal bar, attach the cancel handler, start
	 * the task, then report CODE_UPDATE_START once.
	 */
	void startDownload(final Activity act, final UpdateInfo item, final SsjjFNListener updateCallback) {
		dismissDialog();
		dismissProgressDialog();
		progressValue = 0;
		// This early failure sends null data, and the callback is used without a null check.
		if (item == null) {
			updateCallback.onCallback(CODE_UPDATE_FAILED, "item为空", null);
			return;
		}
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String msg = SsjjFNLang.MSG_NOT_FOUND_SDCARD + "";
			Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
			if(updateCallback != null)
				updateCallback.onCallback(CODE_UPDATE_FAILED, msg, item.params);
			return;
		}
		final AlertDialog.Builder builder = UpdateUtil
				.getAlertDialogBuilder(act);
		builder.setTitle("连接中，整稍候..."); 

		FrameLayout outLayout = new FrameLayout(act);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		outLayout.setLayoutParams(layoutParams);
		int padding10 = SsjjFNUtility.dp2px(act, 10);
		int padding20 = SsjjFNUtility.dp2px(act, 20);
		outLayout.setPadding(padding10, padding20, padding10, padding20);

		// 添加ProgressBar
		progressBar = new ProgressBar(act, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(false);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(lp);
		outLayout.addView(progressBar);
		
		builder.setView(outLayout);
		// The null listener is replaced after show() with ForceInstallClickListener, so tapping
		// cancel does not close the dialog on its own.
		builder.setNegativeButton(SsjjFNLang.MSG_CANCEL + "", null);
		builder.setCancelable(false);
		progressDialog = builder.create();
		progressDialog.show();
		progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new ForceInstallClickListener(this, item, act, updateCallback));
				
		startDownloadTask(act, item, updateCallback);
		if(!downloadStarted){
			updateCallback.onCallback(CODE_UPDATE_START, "开始下载", item.params);
			downloadStarted = true;
		}
	}

	DownloadTask2 downloadTask = null;

	/**
	 * Cancels any earlier task and removes another package's leftover files. If the stored sign
	 * matches, it shows the resumed progress before connecting, then saves the sign and starts
	 * DownloadTask2 with UI hooks.
	 */
	void startDownloadTask(final Activity context, final UpdateInfo item, final SsjjFNListener updateCallback) {
		cancelDownloadTask();

		cleanOldApkAndSave(context, item.apkPath, item.tempPath);
		// 下载
		if (progressBar != null) {
			String sign = "" + getString2(context, fileSignKey, "");
			// A matching sign means the existing .temp belongs to this package. For example,
			// 5,000,000 of 20,000,000 bytes gives 5,000,000 * 100 / 20,000,000 = 25%. The long
			// literal keeps the product from overflowing int for large files.
			if (sign.equalsIgnoreCase(item.sign)) {
				long remoteTotal = getLong2(context, fileSizeKey, 0);
				long localTotal = (new File(item.tempPath)).length();
				if (remoteTotal > 0 && localTotal > 0 && localTotal != remoteTotal) {
					String sizes = formatSizes(localTotal, remoteTotal);
					String msg = SsjjFNLang.MSG_UPDATING + sizes;
					progressDialog.setTitle(msg);
					if (progressBar != null)
						progressBar.setProgress((int) (localTotal * 100l / remoteTotal));
				}
			}
		}
		// Saved after the comparison, so the next call compares against this package.
		saveString(context, fileSignKey, item.sign);
		downloadTask = new DownloadTask2(context, item.downloadUrl,
				item.tempPath, progressBar) {
			@Override
			protected void onProgress(Integer... progress) {
				// Updates arrive as {percent, finished bytes, total bytes}; they are dropped after
				// cancellation or when the array is short.
				if (cancelled || progress == null || progress.length < 3)
					return;
				progressValue = progress[0];
				if (progressBar != null)
					progressBar.setProgress(progressValue);
				if (progressDialog != null)
					progressDialog.setTitle(SsjjFNLang.MSG_UPDATING + formatSizes(progress[1], progress[2]));
			}

			@Override
			protected void onResult(Boolean result) {
				if (cancelled)
					return;
				// Also calls cancelDownloadTask, which clears downloadTask before any follow-up
				// dialog is shown.
				dismissProgressDialog();
				if (result == null || !result) {
					showDialog(context, REASON_NET_UNSTABLE, item, updateCallback);
					return;
				}
				// 校验安装包md5(sign)，不一致则删除文件并提示重新下载
				if (!isEmpty(item.sign) && !item.sign.equalsIgnoreCase(Md5Utils.md5(new File(item.tempPath)))) {
					item.deleteFiles();
					showDialog(context, REASON_VERIFY_FAILED, item, updateCallback);
					return;
				}
				// 下载完成后将临时文件改名为安装包
				File temp = new File(item.tempPath);
				// On failure the .temp is left in place and the rename dialog offers a retry.
				if (!temp.renameTo(new File(item.apkPath))) {
					showDialog(context, REASON_RENAME_FAILED, item, updateCallback);
					return;
				}
				if (updateCallback != null)
					updateCallback.onCallback(CODE_UPDATE_FINISH, "安装包下载完成", item.params);
				// Reports completion first, then opens the system installer through install, which
				// checks that the renamed .apk exists.
				install(context, item.params);
			}
		};
		downloadTask.execute(new String[0]);
	}

	private void cancelDownloadTask() {
		if (downloadTask != null) {
			// The flag is set before cancel(true) so the loops in doDownload and the UI hooks
			// notice it even while a blocking read is in progress.
			downloadTask.cancelled = true;
			if (!downloadTask.isCancelled()) {
				downloadTask.cancel(true);
			}
			downloadTask = null;
		}
	}

	/**
	 * Raw AsyncTask that bridges doInBackground, onProgressUpdate and onPostExecute to typed hooks
	 * that the anonymous subclass in startDownloadTask overrides.
	 */
	class DownloadTask2 extends AsyncTask {
		String downloadUrl = "";
		String savePath = "";
		boolean cancelled = false;
		String errorMessage = "";
		long totalSize = 0;
		Activity activity;

		public DownloadTask2(Activity context,
				String downloadUrl, String savePath,
				ProgressBar progressBar) {
			this.downloadUrl = downloadUrl + "";
			this.savePath = savePath + "";
			activity = context;
		}

		/**
		 * Makes up to three attempts with 2.5 s pauses. Each attempt gets the length with HEAD,
		 * resumes from the current .temp length with a Range GET, writes at that offset, and
		 * succeeds only if the final file length equals the HEAD length.
		 */
		protected Boolean doDownload(String... paras) {
			int maxRetry = 3;
			int delay = 2500;		
			int retry = 0;
			while (true) {
				try {
					String path = savePath;
					LogUtil.i("save to: " + path);
					URL url = new URL(downloadUrl);
					File file = new File(path);
					if (!file.exists())
						file.createNewFile();
							
					HttpURLConnection huc = (HttpURLConnection) url
							.openConnection();
					huc.setRequestMethod("HEAD");
					huc.setRequestProperty("Connection", "close");
					huc.setReadTimeout(5 * 1000); // 设置从主机读取数据超时为5秒
					huc.setConnectTimeout(5 * 1000); // 设置连接主机超时为5秒				
					long total = 0;
					// getContentLength returns -1 when the length is unknown, so every resume and
					// completeness check below needs a positive total.
					total = huc.getContentLength();
					huc.disconnect();
					totalSize = total;
					if(cancelled)
						break;
					// Stored so the next startDownloadTask can show resumed progress before
					// connecting.
					if(total > 0)
						saveLong(activity, fileSizeKey, total);
					
					long start = file.length();
					LogUtil.i("exist len: " + start);
					LogUtil.i("total len: " + total);
					// The .temp already has the full length, so it reports 100% and succeeds
					// without a GET.
					if(total > 0 && start == total){// 已下载完成
						publishProgress(new Integer[]{100, (int)total, (int)total});
						return true;						
					}
					if(cancelled)
						break;
					// A file longer than the remote one cannot be a prefix of it, so it is
					// truncated and the download restarts from zero.
					if(total > 0 && start > total){
						LogUtil.i("len err, start > total");
						(new File(file.toString())).delete();
						(new File(file.toString())).createNewFile();
						start = 0;						
					}
					huc = (HttpURLConnection) url.openConnection();
					huc.setConnectTimeout(5 * 1000);
					huc.setRequestProperty("Referer", url.toString());
					// For example, start 5,000,000 and total 20,000,000 send
					// "bytes=5000000-20000000".
					huc.setRequestProperty("RANGE", "bytes=" + start + "-"
							+ total);
					
					InputStream in = huc.getInputStream();
					// A server that ignores the range answers with the whole body instead of 206,
					// so writing restarts at offset 0.
					if (start > 0 && huc.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						start = 0;
					}
					long finish = start;
					byte[] bs = new byte[1024 * 4];
					int effectLength = 0;
					long mark = System.currentTimeMillis();
					if(cancelled)
						break;					
					RandomAccessFile oss = new RandomAccessFile(file, "rw");
					oss.seek(start);
					
					while (true) {
						effectLength = in.read(bs);
						finish += effectLength;
						// Float division gives the percentage; for example 5,004,096 / 20,000,000
						// * 100 gives 25.
						final int progress = (int) ((float) finish / total * 100);
						if(cancelled)
							break;
						// read returns -1 at end of stream; 100% is reported and the loop ends.
						if (effectLength <= 0) {
							publishProgress(new Integer[]{100, (int) finish, (int) total});
							break;
						}
						
						// Throttles UI updates to at most one per second.
						if (System.currentTimeMillis() - mark >= 1000) {
							mark = System.currentTimeMillis();
							publishProgress(new Integer[]{progress, (int) finish, (int) total});
						}
						oss.write(bs, 0, effectLength);
						
						if(cancelled)
							break;
					}					
					
					if (oss != null)
						oss.close();

					if (in != null)
						in.close();
					
					// validate
					if (file.length() == total)
						return true;
					errorMessage = "下载校验大小失败";
					return false;
				} catch (MalformedURLException e) {
					errorMessage = e.getMessage();
				} catch (IOException e) {
					errorMessage = e.getMessage();
				} catch (Exception e) {// sd可能丢失
					errorMessage = e.getMessage();
				}
				// Failures on the first and second attempts sleep 2.5 s before retrying; the third
				// failure, or a cancellation, leaves the loop and returns false.
				if (++retry < maxRetry){
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
					}
				}
				if (retry >= maxRetry || cancelled){
					break;
				}
			}
			return false;
		}

		@Override
		protected Object doInBackground(Object... paras) {
			return doDownload((String[]) paras);
		}

		protected void onProgress(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Object returnResult) {
			onResult((Boolean) returnResult);
		}

		protected void onResult(Boolean result){
		}
		
		@Override
		protected void onProgressUpdate(Object... progress) {
			onProgress((Integer[])progress);
		}
	}

	static class UpdateCancelListener implements DialogInterface.OnCancelListener{
		FNUpdateManager updateManager;
		UpdateInfo item;
		SsjjFNListener updateCallback;
		
		UpdateCancelListener(FNUpdateManager manager, UpdateInfo item, SsjjFNListener updateCallback){
			this.updateManager = manager;
			this.item = item;
			this.updateCallback = updateCallback;
		}
		
		/**
		 * Closes both dialogs and stops any download before reporting CODE_UPDATE_CANCEL with the
		 * item's params.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			updateManager.dismissDialog();
			updateManager.dismissProgressDialog();
			if(updateCallback != null)
				updateCallback.onCallback(CODE_UPDATE_CANCEL, "更新取消", item.params);
		}
	}
	
	static class DownloadButtonClickListener implements View.OnClickListener{		
		FNUpdateManager updateManager;
		UpdateInfo item;
		Activity act;
		SsjjFNListener updateCallback;
		
		DownloadButtonClickListener(FNUpdateManager manager, UpdateInfo item, Activity act, SsjjFNListener updateCallback){
			this.updateManager = manager;
			this.item = item;
			this.act = act;
			this.updateCallback = updateCallback;
		}
		
		@Override
		public void onClick(View v) {
			updateManager.dismissDialog();
			if (item.isApkDownloaded()) {				
				updateManager.install(act, item.params);
				return;
			}

			if (!SsjjFNUtility.checkNet(act)) {
				Toast.makeText(act,
						"网络不稳定或已中断，请重试", Toast.LENGTH_SHORT).show();
			}
			String sign = "" + updateManager.getString2(act, updateManager.fileSignKey, "");
			if (!sign.equalsIgnoreCase(item.sign)&&!isEmpty(sign)) { // 有新版本
				updateManager.showDeleteConfirmDialog(act, item, updateCallback);
			} else {
				updateManager.startDownload(act, item, updateCallback);
			}
		}	
	}
	
	static class RetryDownloadClickListener implements View.OnClickListener{
		UpdateInfo item;
		FNUpdateManager updateManager;
		Activity act;
		SsjjFNListener updateCallback;
		
		RetryDownloadClickListener(FNUpdateManager manager, UpdateInfo item, Activity act, SsjjFNListener updateCallback){
			this.updateManager = manager;
			this.item = item;
			this.act = act;
			this.updateCallback = updateCallback;
		}
		
		@Override
		public void onClick(View v) {
			updateManager.dismissDialog();
			if (item.isApkDownloaded()) {
				// 重新下载
				updateManager.showDeleteConfirmDialog(act, item, updateCallback);
				return;
			}
			if (!item.isForceUpdate()) {
				if(updateCallback != null)
					updateCallback.onCallback(CODE_UPDATE_CANCEL, "更新取消", item.params);
				return;
			} else {
				act.finish();
			}
		}
	}
	
	static class UpdateInstallClickListener implements DialogInterface.OnClickListener{		
		FNUpdateManager updateManager;
		UpdateInfo item;
		Activity act;
		SsjjFNListener updateCallback;
		
		UpdateInstallClickListener(FNUpdateManager manager, UpdateInfo item, Activity act, SsjjFNListener updateCallback){
			this.updateManager = manager;
			this.item = item;
			this.act = act;
			this.updateCallback = updateCallback;
		}
		
		/**
		 * Dismisses the confirm dialog, deletes both files, then starts a fresh download.
		 */
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			item.deleteFiles();
			updateManager.startDownload(act, item, updateCallback);
		}		
	}
	
	static class SilentClickListener implements DialogInterface.OnClickListener{		
		FNUpdateManager updateManager;
		
		SilentClickListener(FNUpdateManager manager){
			this.updateManager = manager;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}		
	}
	
	static class ForceInstallClickListener implements View.OnClickListener{
		FNUpdateManager manager;
		UpdateInfo item;
		Activity act;
		SsjjFNListener updateCallback;
		
		ForceInstallClickListener(FNUpdateManager manager, UpdateInfo item, Activity act, SsjjFNListener updateCallback){
			this.manager = manager;
			this.item = item;
			this.act = act;
			this.updateCallback = updateCallback;
		}
		
		/**
		 * Cancelling the progress dialog stops the download but keeps the .temp for a later
		 * resume. A forced update returns to the update dialog; an optional one reports
		 * CODE_UPDATE_CANCEL.
		 */
		@Override
		public void onClick(View v) {
			manager.dismissProgressDialog();
			// 强制更新时回到更新对话框
			if (item.isForceUpdate()) {
				manager.showDialog(act, REASON_NONE, item, updateCallback);
				return;
			}
			if (updateCallback != null)
				updateCallback.onCallback(CODE_UPDATE_CANCEL, "更新取消",
					item.params);
		}		
	}

	/**
	 * Builds the query parameters in the constructor on the calling thread, sends the request from
	 * doInBackground, and parses the response in onPostExecute on the main thread.
	 */
	private class CheckUpdateTask extends AsyncTask {
		boolean cancelled = false;
		boolean failed = false;
		Context context;
		SsjjFNListener listener;
		SsjjFNParameters params;

		private CheckUpdateTask(Context context, SsjjFNListener listener) {
			super();
			this.context = context;
			this.listener = listener;
			params = new SsjjFNParameters();
			params.add("client_id", SsjjFNLogManager.fnGameId);
			params.add("fnpid", SsjjFNLogManager.fnPlatId);
			params.add("pkg_name", context.getPackageName());
			params.add("app_version", SsjjFNLogManager.getInstance().getAppVersion());// 1.3.7
			params.add("channel", SsjjFNLogManager.getInstance().getChannel());
			params.add("channelSy", SsjjFNLogManager.getInstance().getSyChannel());
			params.add("did", SsjjFNLogManager.getInstance().getmDid());

			// 自定义更新参数
			String key = SsjjFNLogManager.getInstance().getCustomUpdateKey();
			String value = SsjjFNLogManager.getInstance().getCustomUpdateValue();
			if (key != null && key.length() > 0 && value != null && value.length() > 0) {
				params.add(key, value);
			}
			// SsjjFNLogManager.fillParam receives the parameters after the fixed and custom
			// entries are added.
			SsjjFNLogManager.getInstance().fillParam(params);
		}

		protected String requestUpdateInfo(String... param) {
			String url = SsjjFNLang.URL_UPDATE;
			String result = "";
			try {
				// On SsjjFNException the exception message becomes the response text and failed is
				// set. That text is still parsed, and the result is CODE_CHECK_UPDATE_FAILED
				// unless it parses as a newer version.
				result = SsjjFNUtility.openUrl(context, url, "GET", params);
			} catch (SsjjFNException e) {
				result = e.getMessage();
				failed = true;
				e.printStackTrace();
			}
			return result;
		}
		
		protected void onResponse(String result){
			if (cancelled)
				return;
			int resultCode = failed ? CODE_CHECK_UPDATE_FAILED : CODE_CHECK_NO_UPDATE;
			UpdateInfo item = new UpdateInfo(result);
			// savePath is only added for a newer version. ITEM_KEY is put on this object too, so
			// the params the caller hands back still lead to the item.
			SsjjFNParams data = new SsjjFNParams(item.params);
			if (item.hasNewVersion()) {
				resultCode = CODE_CHECK_HAS_UPDATE;
				data.add("savePath", item.apkPath);
			}
			data.addObj(ITEM_KEY, item);
			if (listener != null) {
				listener.onCallback(resultCode, "", data);
			}
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return requestUpdateInfo((String[])arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResponse((String) result);
		}
	}
}
