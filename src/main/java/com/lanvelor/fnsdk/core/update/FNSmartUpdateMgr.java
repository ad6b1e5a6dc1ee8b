/*
 * Process-wide singleton that tracks two MD5 values of the installed APK, a raw whole-file hash
 * and a source hash from an ISmartUpdateMatch, and adds them to update request parameters. The
 * hashes are cached in SharedPreferences together with the APK's modification time, so they are
 * recomputed only when the file changes or the cache is empty. FNDownloadItem reads the raw MD5 to
 * name its downloads. startPatchThread runs PatchWorker on a background thread; it applies patches
 * in order through FNUpdateJni, checks MD5 values before and after each step, and reports the
 * result on the main thread through PatchListener.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.CommentHandler;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.UpdateUtil;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.update.match.ISmartUpdateMatch;
import com.lanvelor.fnsdk.core.update.match.MatchFactory;
import com.lanvelor.fnsdk.core.update.util.Md5Utils;
import com.lanvelor.fnsdk.core.util.ApkUtil;

import java.io.File;
import java.util.List;

public class FNSmartUpdateMgr {
	public static final String PATCH_SAVE_FOLDER = "FNSU";
	
	private String srcApkMd5 = "";
	private String rawApkMd5 = "";
	private static FNSmartUpdateMgr instance = new FNSmartUpdateMgr();
	private ISmartUpdateMatch match;
	
	private FNSmartUpdateMgr() {
	}
	
	/**
	 * The stored modification time (-1 when the APK is missing) lets fillSmartUpdateParams tell
	 * whether the cached hashes still belong to the current APK.
	 */
	private void saveMd5Cache(Context context) {
		File file = new File(ApkUtil.getSrcApkPath(context));
		long lastModified = -1;
		if (file != null && file.exists()) {
			lastModified = file.lastModified();
		}
		
		SharedPreferences sp = context.getSharedPreferences("_FNSUMGR_", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("fn_md5", srcApkMd5);
		editor.putString("fn_md5r", rawApkMd5);
		editor.putLong("fn_file_sava_time", lastModified);
		editor.apply();
	}
	
	public static FNSmartUpdateMgr getInstance() {
		return instance;
	}
	
	void startPatchThread(Context context, List<PatchInfo> patches, boolean lastPatchWasSuccessful, PatchListener listener) {
		new Thread(new PatchWorker(context, patches, lastPatchWasSuccessful, listener), "FNSU-patchThread").start();
	}
	
	public void checkAndDeleteSaveFile(Context context) {
		String dir = getInstance().getSaveDir(context, false);
		String backupsDir = getInstance().getSaveDir(context, true);
		
		String[] dirs = null;
		// Without external storage both calls return the same cache folder, so it is scanned only
		// once.
		if (dir.equalsIgnoreCase(backupsDir)) {
			dirs = new String[] { dir };
		}
		else {
			dirs = new String[] { dir, backupsDir };
		}

		long currentTime = System.currentTimeMillis();
		for (String saveDir : dirs) {
			File file = new File(saveDir);
			if (file.exists() && file.isDirectory()) {
				File[] saveFiles = file.listFiles(new ExpiredFileFilter(this, currentTime));
				if (saveFiles != null && saveFiles.length > 0) {
					LogUtil.i("Delete useless update file");
					for (File saveFile : saveFiles) {
						saveFile.delete();
					}
				}
			}
		}
	}
	
	public void clearMd5(Context context) {
		this.srcApkMd5 = "";
		this.rawApkMd5 = "";
		saveMd5Cache(context);
	}
	
	/**
	 * match is created only when the hashes are recomputed, so after a cache hit it stays null
	 * until PatchWorker creates it.
	 */
	public void fillSmartUpdateParams(Context context, SsjjFNParameters params) {
		// md5或rawMd5为空时，先读取上次保存的值
		SharedPreferences sp = context.getSharedPreferences("_FNSUMGR_", Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(srcApkMd5) || TextUtils.isEmpty(rawApkMd5)) {
			srcApkMd5 = sp.getString("fn_md5", null);
			rawApkMd5 = sp.getString("fn_md5r", null);
		}
		
		String apkPath = ApkUtil.getSrcApkPath(context);
		if (apkPath == null) {
			LogUtil.e("Get src apk file fail");
			return;
		}
		
		File file = new File(apkPath);
		if (!file.exists()) {
			LogUtil.e("Src apk file is not exist");
			return;
		}
		
		long lastModified = sp.getLong("fn_file_sava_time", -1);
		// Recomputes when the APK's modification time differs from the saved one or when either
		// hash is still empty, then saves the new values.
		if (lastModified != file.lastModified() || TextUtils.isEmpty(srcApkMd5) || TextUtils.isEmpty(rawApkMd5)) {
			match = MatchFactory.createMatch(apkPath);
			
			rawApkMd5 = Md5Utils.md5(file, 0);
			srcApkMd5 = match.getSrcApkMd5(apkPath, rawApkMd5);
			
			saveMd5Cache(context);
		}
		
		params.add("md5", srcApkMd5);
		params.add("md5r", rawApkMd5);
		params.add("channelyd", SsjjFNLogManager.getInstance().getYdChannel());
		params.add("channelydOld", SsjjFNLogManager.getInstance().getOldYdChannel());
	}
	
	public ISmartUpdateMatch getMatch() {
		return match;
	}
	
	public String getRawApkMd5() {
		return rawApkMd5;
	}
	
	/**
	 * Returns <base>/FNSU/<packageName>, creating it if needed. The base is the internal cache
	 * directory when a backup location is requested or the SD check fails, and external storage
	 * otherwise.
	 */
	public String getSaveDir(Context context, boolean backupsDir) {
		String dir = null;
		
		if (backupsDir || !UpdateUtil.checkSD(context)) {
			dir = context.getCacheDir().getAbsolutePath();
		}
		else {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		
		String folder = dir + File.separator + PATCH_SAVE_FOLDER;
		folder += File.separator + context.getPackageName();
		
		File file = new File(folder);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		return folder;
	}

	public String getSrcApkMd5() {
		return srcApkMd5;
	}

	/**
	 * Each patch's output becomes the input of the next. Each step must start from a file whose
	 * raw or source MD5 equals the patch's oldMd5 and must produce newMd5, so the patches are
	 * expected in chain order. The lastPatchWasSuccessful argument is not stored.
	 */
	class PatchWorker implements Runnable {
		private Context context;
		private List<PatchInfo> patches;
		private Handler handler = new Handler(Looper.getMainLooper());
		PatchListener listener;
		
		PatchWorker(Context context, List<PatchInfo> patches, boolean lastPatchWasSuccessful, PatchListener listener) {
			this.context = context;
			this.patches = patches;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			String apkPath = null;
			if (patches == null || patches.size() == 0) {
				LogUtil.i("增量更新失败：找不到Patch包");
				postFailure("增量更新失败：找不到Patch包");
				return;
			}
			
			String srcApkPath = ApkUtil.getSrcApkPath(context);
			if (match == null)
				match = MatchFactory.createMatch(srcApkPath);
			// The first patch starts from the APK returned by match.getPatchApk, compared against
			// the hashes cached in the manager.
			String srcPatchPath = match.getPatchApk(srcApkPath);
			String srcRawMd5 = FNSmartUpdateMgr.getInstance().getRawApkMd5();
			String srcMd5 = FNSmartUpdateMgr.getInstance().getSrcApkMd5();
			
			// 顺序打patch包，并检查每个patch前后记录的md5值，如果不对应，则终止
			for (PatchInfo patch : patches) {
				LogUtil.i(patch.toString());
				
				// 如果合成的apk不存在或大小不对，则重新合成
				apkPath = patch.apkSavePath;
				String patchpath = patch.patchSavePath;
				// Patching is skipped when an output of the expected size already exists from an
				// earlier run, but its MD5 is still checked below.
				if (isApkMismatch(apkPath, patch.newSize)) {
					String srcPath = srcPatchPath;
					// A raw-MD5 match patches with keepLength 0. A source-MD5 match passes the
					// source file's comment length as keepLength. If neither hash matches, the
					// chain stops.
					if (!TextUtils.isEmpty(srcRawMd5) && srcRawMd5.equalsIgnoreCase(patch.oldMd5)) {
						LogUtil.i("Patch apk with raw apk");
						boolean wasSuccess = runPatch(srcPath, apkPath, patchpath, 0);
						if (!wasSuccess) {
							LogUtil.i("增量更新失败：合成apk失败");
							postFailure("增量更新失败：合成apk失败");
							return;
						}
					}
					else if (!TextUtils.isEmpty(srcMd5) && srcMd5.equalsIgnoreCase(patch.oldMd5)) {
						LogUtil.i("Patch apk with source apk");
						boolean wasSuccess = runPatch(srcPath, apkPath, patchpath, (int) CommentHandler.getCommentLength(new File(srcPath)));
						if (!wasSuccess) {
							LogUtil.i("增量更新失败：合成apk失败");
							postFailure("增量更新失败：合成apk失败");
							return;
						}							
					}
					else {
						LogUtil.i("增量更新失败：md5校验失败");
						LogUtil.i("serverMd5=" + patch.oldMd5 + ", srcMd5=" + srcMd5 + ", rawMd5=" + srcRawMd5);
						postFailure("增量更新失败：md5校验失败");
						return;
					}
				}
				
				srcPatchPath = apkPath;
				// Both hashes are recomputed from the new output, so the next patch's oldMd5 is
				// checked against the file just produced.
				srcRawMd5 = Md5Utils.md5(new File(apkPath), 0);
				srcMd5 = MatchFactory.createMatch(apkPath).getSrcApkMd5(apkPath, srcRawMd5);

				if (!srcRawMd5.equalsIgnoreCase(patch.newMd5) && !srcMd5.equalsIgnoreCase(patch.newMd5)) {
					LogUtil.i("newMd5=" + patch.newMd5 + ", srcMd5=" + srcMd5 + ", rawMd5=" + srcRawMd5);
					LogUtil.i("增量更新失败：合成后Apk md5校验失败");
					postFailure("增量更新失败：合成后Apk md5校验失败");
					return;
				}
			}
			
			LogUtil.i("增量更新成功");
			// apkPath now holds the output of the last patch in the list.
			postSuccess(apkPath);
		}
		
		/**
		 * Only a native return code of 0 counts as success; any Throwable from the native call is
		 * printed and reported as failure.
		 */
		private boolean runPatch(String srcApkPath, String dstApkPath, String patchPath, int keepLength) {
			boolean retVal = false;
			
			try {
				int rc = FNUpdateJni.patchApk(srcApkPath, patchPath, dstApkPath, keepLength);
				retVal = rc == 0;
			} 
			catch (Throwable e) {
				e.printStackTrace();
			}
			
			return retVal;
		}
		
		private boolean isApkMismatch(String apkPath, long expectedSize) {
			File file = new File(apkPath);
			// A size difference alone triggers regeneration; the file's contents are not checked
			// here.
			return file == null || !file.exists() || file.length() != expectedSize;
		}
		
		/**
		 * Callbacks are posted to a Handler on the main looper, so the listener always runs on the
		 * UI thread and never on the patch thread.
		 */
		private void postSuccess(final String apkPath)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onSuccess(apkPath);
				}
			});
		}

		private void postFailure(final String msg)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onFailed(msg);
				}
			});
		}
	}
	
	public interface PatchListener
	{
		public void onSuccess(String apkPath);
		public void onFailed(String error);
	}
}
