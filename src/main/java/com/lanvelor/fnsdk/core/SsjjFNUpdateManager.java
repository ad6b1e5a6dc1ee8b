/*
 * Runs the app's self-update flow. checkUpdateInfo000 stores the context and listener, then either
 * posts an offline code to the handler or starts a VersionCheckThread whose VersionInfoCallback
 * gets the installed version name. The dialog methods offer install or update depending on whether
 * a file already exists at the static apkPath, and every button listener they attach receives this
 * manager. The progress methods check external storage, keep progressBar and progressDialog in
 * fields, and start a thread over the shared downloadTask. installDownloadedApk then moves
 * tempApkPath to apkPath and installs it, while checkUpdateInfo hands the whole check to the
 * update package's FNUpdateManager instead.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.io.File;

public class SsjjFNUpdateManager {

	Context context; 
	
	String updateUrl = SsjjFNLang.URL_UPDATE;
	
	private String apkSourcePath = ""; 
	
	String downloadDirName="download_for_update";
	/**
	 * tempApkPath, apkPath and newVersionName are static, so every instance shares them and they
	 * keep their values between checks; the dialogs and installDownloadedApk read them from here.
	 */
	static String tempApkPath = "";
	static String apkPath = "";
	String apkFileName = "name_apk";
	String tempApkFileName = "name_tempapk";
	String extraInfo = "";
	
	static String newVersionName = "";
	String newUpdateMessage = SsjjFNLang.MSG_NEW_UPDATE;
	String forceUpdateMessage = SsjjFNLang.MSG_FORCE_UPDATE;
	String callbackMsg = "";
	
	/**
	 * Each call of a progress method replaces both references, so only the most recent progress
	 * dialog and bar are held.
	 */
	AlertDialog progressDialog;
	ProgressBar progressBar;
	boolean downloading = false;
	long totalSize, downloadedSize;
	int progress;
	
	SsjjFNUpdateListener updateListener;
	
	/**
	 * Created along with the manager; checkUpdateInfo000 posts its offline and error codes to it.
	 */
	Handler handler = new UpdateHandler(this);
	
	/**
	 * Completion contract taken by startDownload; checkUpdateInfo000 passes a VersionInfoCallback
	 * where this type is expected.
	 */
	static interface UpdateCallback{
		public void onComplete();
		public void onCompleteWithExtras(Bundle extras);
	}
	
	/**
	 * Cancel label for the force-update progress dialog, fixed when the manager is created; the
	 * normal progress dialog builds its label at call time instead.
	 */
	private String cancelLabel = new StringBuilder(String.valueOf(SsjjFNLang.MSG_CANCEL)).toString();

	/**
	 * Holds the last install/update dialog from either dialog method; each call overwrites it.
	 */
	private AlertDialog updateDialog;

	/**
	 * Looks up the nested Builder class by reflection and creates it with theme 5;
	 * falls back to the default builder.
	 */
    public static AlertDialog.Builder getAlertDialogBuilder(Context context){
        // Uses the first nested class of AlertDialog whose name ends in "Builder" and calls its
        // (Context, int) constructor. Below API 11, or if the lookup, constructor or cast throws,
        // the exception is dropped and a plain builder is returned.
        if(android.os.Build.VERSION.SDK_INT >= 11){
            try {
                Class[] clazzs = AlertDialog.class.getDeclaredClasses();
                for (Class clazz: clazzs) {
                    if(clazz.getName().endsWith("Builder")){
                        AlertDialog.Builder builder = (AlertDialog.Builder) clazz.getConstructor(Context.class, int.class).newInstance(context, 5);
						return builder;
                    }
                }
            }catch (Exception e) {
            }
        }
        return new AlertDialog.Builder(context);
    }
	
	/**
	 * One runnable instance is reused by every thread that startDownloadThread creates, so any
	 * state it holds is shared across download runs.
	 */
	private Runnable downloadTask = new UpdateDownloader(this);
	private Thread downloadThread;

	/**
	 * Truncates bytes to whole kilobytes first, then shows megabytes with two decimals only above
	 * 1024 KB. For example, 5,000,000 bytes gives 4882 KB and "4.77M", while 500,000 bytes gives
	 * "488k"; exactly 1024 KB stays "1024k".
	 */
	private String formatSize(long size){
		int fsize = (int) (size / 1024);
		return (fsize>1024 ? String.format("%.2fM", fsize/1024f) : fsize+"k");
	}

	// accessor for the helper classes of this package
	static String formatSizeOf(SsjjFNUpdateManager manager, long size){
		return manager.formatSize(size);
	}
	
	private void showInstallOrUpdateDialog(final SsjjFNUpdateListener listener){
		// A file already at apkPath means a download finished earlier, so the dialog offers
		// install instead of starting another download.
		boolean isInstall = new File(apkPath).exists();
		AlertDialog.Builder builder = getAlertDialogBuilder(context);
		if(!isInstall){
			builder.setTitle(new StringBuilder(String.valueOf(SsjjFNLang.MSG_FOUND_NEW_VERSION)).append(": ").append(newVersionName).toString());
			builder.setMessage("" + newUpdateMessage);
		}else{
			builder.setTitle(new StringBuilder(String.valueOf(SsjjFNLang.MSG_DOWNLOAD_FINISH)).toString());
			builder.setMessage(new StringBuilder(String.valueOf(SsjjFNLang.MSG_PLEASE_INSTALL)).toString());
		}
		
		builder.setPositiveButton(isInstall ? new StringBuilder(String.valueOf(SsjjFNLang.MSG_INSTALL)).toString() : new StringBuilder(String.valueOf(SsjjFNLang.MSG_UPDATE)).toString(), new UpdateRetryClickListener(this, isInstall, listener));
		// The negative button is the exit option, routed to the force-update cancel listener;
		// showNextTimeDialog differs by offering a postpone choice instead.
		builder.setNegativeButton(new StringBuilder(String.valueOf(SsjjFNLang.MSG_EXIT)).toString(), new ForceUpdateCancelClickListener(this, listener));
		
		// Not cancelable, so the back key cannot close it and the user must press one of the
		// buttons.
		builder.setCancelable(false);
		updateDialog = builder.create();
		updateDialog.show();
	}

	// accessor for the helper classes of this package
	static void showInstallOrUpdateDialogOf(SsjjFNUpdateManager manager, SsjjFNUpdateListener listener){
		manager.showInstallOrUpdateDialog(listener);
	}
	
	/**
	 * Compares dot-separated numeric parts from the left and returns true at the first part where
	 * curVersion is smaller, false where it is larger. With equal part counts, all-equal parts
	 * give false. With different counts only the shorter length is compared, and on a tie the
	 * longer string counts as newer: "1.2" against "1.2.1" gives 2<=3, which is true, and "1.2.1"
	 * against "1.2" gives false. An empty or non-numeric part throws NumberFormatException from
	 * Integer.valueOf.
	 */
	final boolean isVersionLower(String curVersion, String newVersion){
		String[] curChars = curVersion.split("\\.");
		String[] newChars = newVersion.split("\\.");
		int curLen =  curChars.length;
		int newLen = newChars.length;
		if(curLen == newLen){
			for (int i = 0; i < curLen; i++) {
				if(Integer.valueOf(curChars[i]) < Integer.valueOf(newChars[i])){
					return true;
				}
				if(Integer.valueOf(curChars[i]) > Integer.valueOf(newChars[i])){
					return false;
				}
				if(i==curLen-1){
					return false;
				}
			}
		}else{
			int maxLen = curLen;
			if(curLen>newLen){
				maxLen = newLen;
			}
			for (int i = 0; i < maxLen; i++) {
				if(Integer.valueOf(curChars[i]) < Integer.valueOf(newChars[i])){
					return true;
				}
				if(Integer.valueOf(curChars[i]) > Integer.valueOf(newChars[i])){
					return false;
				}
				if(i==maxLen-1){
					return curLen<=newLen;
				}
			}
		}
		// Reached only when a split yields no parts, as for ".", in which case nothing is
		// compared.
		return false;
	}

	
	/**
	 * Same titles and messages as the install-or-update dialog, but wired to the normal-update
	 * listeners so the user can postpone with "next time".
	 */
	final void showNextTimeDialog(final SsjjFNUpdateListener listener){
		boolean isInstall = new File(apkPath).exists();
		AlertDialog.Builder builder = getAlertDialogBuilder(context);
		if(!isInstall){
			builder.setTitle(new StringBuilder(String.valueOf(SsjjFNLang.MSG_FOUND_NEW_VERSION)).append(": ").append(newVersionName).toString());
			builder.setMessage(newUpdateMessage);
		}else{
			builder.setTitle(new StringBuilder(String.valueOf(SsjjFNLang.MSG_DOWNLOAD_FINISH)).toString());
			builder.setMessage(new StringBuilder(String.valueOf(SsjjFNLang.MSG_PLEASE_INSTALL)).toString());
		}
		
		builder.setPositiveButton(isInstall ? new StringBuilder(String.valueOf(SsjjFNLang.MSG_INSTALL)).toString() : new StringBuilder(String.valueOf(SsjjFNLang.MSG_UPDATE)).toString(), new NormalUpdateConfirmClickListener(this, isInstall, listener));
		builder.setNegativeButton(new StringBuilder(String.valueOf(SsjjFNLang.MSG_NEXT_TIME)).toString(), new NormalUpdateCancelClickListener(this, listener));
		
		builder.setCancelable(false);
		updateDialog = builder.create();
		updateDialog.show();
	}
	
	/**
	 * Every call starts a new thread; downloadThread keeps only the latest one.
	 */
	private void startDownloadThread(){
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}
	
	final void showNormalUpdateProgress(SsjjFNUpdateListener listener){
		// Without mounted external storage it shows a toast, reports onNotSDCard and returns
		// before any dialog or thread exists.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(context, new StringBuilder(String.valueOf(SsjjFNLang.MSG_NOT_FOUND_SDCARD)).toString(), Toast.LENGTH_SHORT).show();
			if(listener!=null){
				listener.onNotSDCard();
			}
			return;
		}
		
		AlertDialog.Builder builder = getAlertDialogBuilder(context);
		builder.setTitle(new StringBuilder(String.valueOf(SsjjFNLang.MSG_VERSION_UPDATE)).toString());
		
		FrameLayout layout = new FrameLayout(context);
		layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int padding_10px = SsjjFNUtility.dp2px(context, 10);
		int padding_20px = SsjjFNUtility.dp2px(context, 20);
		layout.setPadding(padding_10px, padding_20px, padding_10px, padding_20px);
		
		// The horizontal determinate bar is kept in a field so progress can be set on it after the
		// dialog is shown.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(false);
		progressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		layout.addView(progressBar);
		builder.setView(layout);
		
		builder.setNegativeButton(new StringBuilder(String.valueOf(SsjjFNLang.MSG_CANCEL)).toString(), new NormalUpdateCancelListener(this, listener));
		builder.setCancelable(false);
		progressDialog = builder.create();
		progressDialog.show();
		
		// The listener hears that loading began before the download thread is started.
		if(listener!=null){
			listener.onNormalUpdateLoading();
		}
		startDownloadThread();
	}
	
	/**
	 * Moves the downloaded temp file to the apk path and installs it if present.
	 */
	final void installDownloadedApk(){
		// Whether it installs depends on apkFile existing after the move, not on renameTo's
		// result. A file already present at apkPath is therefore installed even if the rename does
		// not happen.
		File downloadFile = new File(tempApkPath);
		File apkFile = new File(apkPath);
		downloadFile.renameTo(apkFile);
		if(apkFile.exists()){
			UpdateUtil.installApk(context, apkFile.getAbsolutePath());
		}
	}
	
	/**
	 * Mirrors showNormalUpdateProgress but uses the force-update cancel listener, the stored
	 * cancelLabel and onForceUpdateLoading.
	 */
	final void showForceUpdateProgress(SsjjFNUpdateListener listener){
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(context, new StringBuilder(String.valueOf(SsjjFNLang.MSG_NOT_FOUND_SDCARD)).toString(), Toast.LENGTH_SHORT).show();
			if(listener!=null){
				listener.onNotSDCard();
			}
			return;
		}
		
		AlertDialog.Builder builder = getAlertDialogBuilder(context);
		builder.setTitle(new StringBuilder(String.valueOf(SsjjFNLang.MSG_VERSION_UPDATE)).toString());
		
		FrameLayout layout = new FrameLayout(context);
		layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int padding_10px = SsjjFNUtility.dp2px(context, 10);
		int padding_20px = SsjjFNUtility.dp2px(context, 20);
		layout.setPadding(padding_10px, padding_20px, padding_10px, padding_20px);
		
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(false);
		progressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		layout.addView(progressBar);
		builder.setView(layout);
		
		builder.setNegativeButton(cancelLabel, new ForceUpdateCancelListener(this, listener));
		builder.setCancelable(false);
		progressDialog = builder.create();
		progressDialog.show();
		
		if(listener!=null){
			listener.onForceUpdateLoading();
		}
		startDownloadThread();
	}

	/**
	 * This is the only method here that sets context and updateListener, which the dialog and
	 * progress methods rely on.
	 */
	public void checkUpdateInfo000(Context context, String appid, String appKey, SsjjFNUpdateListener listener){
		this.context = context;
		this.updateListener = listener;
		try {
			// If the package lookup fails, apkSourcePath stays "" and the check goes on.
			apkSourcePath = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(! SsjjFNUtility.checkNet(this.context)){
			// no network available
			handler.sendEmptyMessage(17);
		}else{
			try {
				// Hands the installed versionName, trimmed, to the callback. A null versionName
				// would throw NullPointerException here, which the NameNotFoundException catch
				// does not cover.
				startDownload(appid, appKey, new VersionInfoCallback(this, appid, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.trim()));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				LogUtil.e("update err: "+e.getMessage());
				// update exception
				handler.sendEmptyMessage(14);
			}
		}
	}
	
	/**
	 * Delegates to the update package's FNUpdateManager through an adapter. The context must be an
	 * Activity; a failing cast or any other exception is reported through listener.onException
	 * rather than thrown. This path leaves the context and listener fields unset.
	 */
	public void checkUpdateInfo(Context context, String appid, String appKey, SsjjFNUpdateListener listener){
		try {
			com.lanvelor.fnsdk.core.update.FNUpdateManager.getInstance().checkUpdate((Activity)context, false, new UpdateCallbackAdapter(this, listener));
		} catch (Exception e) {
			e.printStackTrace();
			if(listener!=null)
				listener.onException(""+e.getMessage());
		}
	}
	
	/**
	 * Starts no file download: it only launches a VersionCheckThread with appid and the callback.
	 */
	private void startDownload(final String appid, final String appKey, final UpdateCallback callback){
		new VersionCheckThread(this, appid, callback).start();
	}
}
