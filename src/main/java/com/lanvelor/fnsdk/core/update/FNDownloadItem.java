/*
 * Describes one available update, parsed from a server JSON string, and chooses between
 * downloading the whole new APK and applying a chain of patches. The constructor reads the fields
 * and builds the APK save and .temp paths under the cache or external Download_Game folder, naming
 * the file with the raw MD5 held by FNSmartUpdateMgr. It then sets patchMode. The package-private
 * accessors (save path, URL, MD5, version, sizes, cleanup) all branch on patchMode, so they
 * describe whichever mode is active after the constructor or setPatchMode.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.UpdateUtil;
import com.lanvelor.fnsdk.core.update.util.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field defaults stay in place when a JSON key is missing or parsing fails part way: versionName
 * "0" means no update and forceUpdate "1" means forced.
 */
public class FNDownloadItem {	
	public static final String PARAM_KEY_ITEM = "item";
	
	private String downloadUrl = "";  // 新版本的APK下载地址
	private String updateDesc = "";   // 升级描述
	private String sign = "";         // 下载完成之后，校验新版本APK的sign值
	private String forceUpdate = "1"; // 升级类型：1-强制升级
	private String versionName = "0";  // 新版本的版本号，例如3.1.2
	private String packageSize = "";  // 新版本APK的大小，单位字节
	private String apkSavePath = "";  // apk下载的保存路径
	private String tempSavePath = ""; // temp文件的下载路径，后缀名为.temp
	
	String btnText = "";  // 游戏升级按钮显示的文字
	String jumpLink = ""; // 游戏升级跳转的地址，btn_val不为空时取btn_val
	String btnType = "";  // 游戏升级按钮的类型
	String btnVal = "";   // 游戏升级按钮的值
	
	boolean channelFlag = true;  // channel_type为1时为true，默认是true
	
	private boolean patchMode = false;
	private String patchApkPath = "";
	private String patchApkMd5 = "";
	private List<PatchInfo> patches;
	
	public FNDownloadItem(Context context, String json) {		
		try {
			JSONObject obj = new JSONObject(json);
			versionName = obj.has("versionName") ? obj.getString("versionName") : "0";
			downloadUrl = obj.has("downloadUrl") ? obj.getString("downloadUrl") : "";
			forceUpdate = obj.has("forceUpdate") ? obj.getString("forceUpdate") : "1"; 
			updateDesc = obj.has("updateDesc") ? obj.getString("updateDesc") : ""; 
			sign = obj.has("sign") ? obj.getString("sign") : ""; 
			packageSize = obj.has("packageSize") ? obj.getString("packageSize") : "";
			
			btnText = obj.has("btn_text") ? obj.getString("btn_text") : "";
			btnType = obj.has("btn_type") ? obj.getString("btn_type") : "";
			jumpLink = obj.has("jump_link") ? obj.getString("jump_link") : "";
			btnVal = obj.has("btn_val") ? obj.getString("btn_val") : "";

			// A non-empty btn_val replaces jump_link.
			if (!TextUtils.isEmpty(btnVal)) {
				jumpLink = btnVal;
			}
			
			String channelStr = obj.has("channel_type") ? obj.getString("channel_type") : "";
			// Any channel_type other than the exact string "1", including a missing key, gives
			// false.
			channelFlag = channelStr.equals("1");
			
			boolean hasPatch = obj.has("patch");
			if (hasPatch) {
				patches = parsePatches(context, obj.getJSONArray("patch"));
			}
			
			// Save paths are only built for a usable http(s) URL containing ".apk"; otherwise both
			// paths stay "" and the path-based readiness checks report false.
			if (isApkUrlValid()) {
				String saveDir = context.getCacheDir().getAbsolutePath();
				// The cache directory is always pruned, even when external storage ends up as the
				// save directory.
				cleanOldFiles(saveDir);
				
				if (UpdateUtil.checkSD(context)) {
					saveDir = Environment.getExternalStorageDirectory() + "/Download_Game";
					cleanOldFiles(saveDir);
				}
				
				LogUtil.i("download saveDir: " + saveDir);
				
				File dir = new File(saveDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				// The name depends on the manager's current raw MD5, so the same URL maps to a
				// different file whenever the installed APK's hash changes.
				apkSavePath = saveDir + "/" + buildApkFileName(downloadUrl) + "_" + FNSmartUpdateMgr.getInstance().getRawApkMd5() + ".apk";
				tempSavePath = apkSavePath + ".temp";
			}
			
			// Patching is used only when at least one patch was parsed, every patch passes
			// isValid, and the patch total is within the size threshold of the full APK.
			patchMode = hasPatch() && arePatchesValid() && isPatchWorthwhile();
			if (patchMode) {
				// After sorting, the last patch's new MD5 and output path stand for the final
				// result of the whole chain.
				Collections.sort(patches);
				PatchInfo patch = patches.get(patches.size() - 1);
				patchApkPath = patch.apkSavePath.replace(".apk", "") + "_" + FNSmartUpdateMgr.getInstance().getRawApkMd5() + ".apk";
				patchApkMd5 = patch.newMd5;
			}
			
			if (patchMode) {
				// A full APK already downloaded and matching sign takes priority over patching.
				if (isApkReady(true)) {
					patchMode = false;
				}
			} 
			else if (hasPatch && isPatchReady(true)) {
				patchMode = true;
			}
		} 
		catch (Exception e) {
			LogUtil.e("getUpdateInfo err: " + e.getMessage());
			LogUtil.e("" + json);
		}
		
		// Normalizes line breaks to "<br/>". Example: "a<br />\nb" becomes "a<br/>\nb", then
		// "a<br/>b", so the newline does not produce a second break.
		if (TextUtils.isEmpty(updateDesc)) {
			updateDesc = "发现新版本";
		}
		else {
			updateDesc = updateDesc.replace("<br />", "<br/>");
			updateDesc = updateDesc.replace("<br/>\n", "<br/>");
			updateDesc = updateDesc.replace("\n", "<br/>");
		}
	}
	
	/**
	 * Below 100 MiB the patches may not exceed the APK size at all; from 100 MiB up, they may
	 * exceed it by a tenth of the APK size.
	 */
	private long calcPatchThreshold(long apkSize) {
		if (apkSize < 100 * 1024 * 1024) {
			return 0;
		}
		else {
			return apkSize / 10;
		}
	}
	
	private String buildApkFileName(String url) {
		return SsjjFNLogManager.getInstance().getPkgName() + "_" + SsjjFNUtility.md5(url);
	}
	
	/**
	 * A malformed entry stops the loop, but the patches parsed before it are kept.
	 */
	private List<PatchInfo> parsePatches(Context context, JSONArray array) {
		List<PatchInfo> patches = new ArrayList<PatchInfo>();
		
		if (array != null && array.length() != 0) {
			try {
				for (int i = 0; i < array.length(); i++) {
					patches.add(new PatchInfo(context, array.getJSONObject(i)));
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		return patches;
	}
	
	private void cleanOldFiles(String saveDir) {
		File dir = new File(saveDir);
		File[] files = dir.listFiles(new PkgNameFilter(this));
		if (files != null) {
			long currentTime = System.currentTimeMillis();
			for (File file : files) {
				// Delete files older than seven days.
				if (currentTime - file.lastModified() > 1000 * 60 * 60 * 24 * 7) {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * With checkMd5 set, the file counts as ready only when sign is non-empty and equals the
	 * file's MD5, ignoring case.
	 */
	private boolean isApkReady(boolean checkMd5) {
		boolean ready = false;
		
		if (apkSavePath != null && apkSavePath.trim().length() > 0 && new File(apkSavePath).exists()) {
			if (!checkMd5) {
				ready = true;
			}
			else {
				if (!TextUtils.isEmpty(sign)) {
					ready = sign.equalsIgnoreCase(Md5Utils.md5(new File(apkSavePath)));
				}
			}
		}
		
		return ready;
	}
	
	private boolean isPatchReady(boolean checkMd5) {
		boolean ready = false;
		
		if (patchApkPath != null && patchApkPath.trim().length() > 0 && new File(patchApkPath).exists()) {
			if (!checkMd5) {
				ready = true;
			}
			else {
				if (!TextUtils.isEmpty(patchApkMd5)) {
					ready = patchApkMd5.equalsIgnoreCase(Md5Utils.md5(new File(patchApkPath)));
				}
			}
		}
		
		return ready;
	}
	
	/**
	 * An empty or non-numeric packageSize gives 0.
	 */
	private long getPackageSize() {
		long size = 0;
		try {
			size = Long.parseLong(packageSize);
		} 
		catch (Exception e) {
		}
		
		return size;
	}
	
	private long getPatchesTotalSize() {
		long size = 0;
		
		for (PatchInfo patch : patches) {
			try {
				size += patch.patchSize;
			} 
			catch (Exception e) {
			}
		}
		
		return size;
	}
	
	/**
	 * Remaining bytes are the declared size minus the partial .temp file, clamped at 0. Example:
	 * size "1000" and a 300-byte temp file give 700. An unparsable size gives 0.
	 */
	private long calcApkRemaining() {
		long size = 0;
		
		try {
			size = Long.parseLong(packageSize);
			File file = new File(tempSavePath);
			if (file.exists()) {
				size -= file.length();
			}
		} 
		catch (Exception e) {
		}
		
		return size >= 0 ? size : 0;
	}
	
	/**
	 * Only the summed result is clamped at 0, so one over-downloaded patch lowers the total for
	 * the others.
	 */
	private long calcPatchesRemaining() {
		long size = 0;
		
		for (PatchInfo patch : patches) {
			try {
				size += patch.patchSize - patch.getDownloadSize();
			} 
			catch (Exception e) {
			}
		}
		
		return size >= 0 ? size : 0;
	}
	
	private void deleteApkFiles() {
		File file = new File(apkSavePath);
		if (file.exists()) {
			file.delete();
		}
		
		file = new File(tempSavePath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	private void deletePatchFiles() {
		if (patches != null && patches.size() > 0) {
			for (PatchInfo patch : patches) {
				patch.deleteCache();
			}
		}
		
		if (!TextUtils.isEmpty(patchApkPath)) {
			File file = new File(patchApkPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	private boolean hasTempFile() {
		return tempSavePath != null && tempSavePath.trim().length() > 0 && new File(tempSavePath).exists();
	}
	
	// True if any patch file exists but is not yet fully downloaded.
	private boolean arePatchesDownloaded() {
		if (patches == null || patches.size() == 0) {
			return false;
		}
		
		for (PatchInfo patch : patches) {
			File file = new File(patch.patchSavePath);
			
			if (file.exists() && file.length() < patch.patchSize) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Unlike calcApkRemaining, this result is not clamped and can be negative if the temp file is
	 * larger than the declared size.
	 */
	private long getApkRemainingSize() {
		long sizeRemaining = 0;
		if (!TextUtils.isEmpty(packageSize)) {
			Long total = Long.valueOf(packageSize);
			Long current = new File(tempSavePath).exists() ? Long.valueOf(new File(tempSavePath).length()) : Long.valueOf(0L);
			
			sizeRemaining = total - current;
		}
		
		return sizeRemaining;
	}

	private long getPatchesRemainingSize() {
		if (patches == null || patches.size() == 0) {
			return 0;
		}

		long total = 0;
		long current = 0;
		for (PatchInfo patch : patches) {
			total += patch.patchSize;
			File file = new File(patch.patchSavePath);
			if (file.exists()) {
				current += file.length();
			}
		}
		
		return total - current;
	}

	private boolean isApkUrlValid() {
		return downloadUrl != null && downloadUrl.trim().length() > 0 
				&& downloadUrl.toLowerCase().startsWith("http") && downloadUrl.toLowerCase().contains(".apk");
	}
	
	private boolean arePatchesValid() {
		for (PatchInfo patch : patches) {
			if (!patch.isValid()) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Example: a 200 MiB APK has a 20 MiB threshold, so patches totalling up to 220 MiB keep patch
	 * mode. A 50 MiB APK has threshold 0, so 51 MiB of patches switch to the full APK.
	 */
	private boolean isPatchWorthwhile() {
		long patchesSize = getPatchesTotalSize();
		long apkSize = getPackageSize();
		boolean patchMode = patchesSize - apkSize <= calcPatchThreshold(apkSize);
		
		if (!patchMode) {
			LogUtil.i("小于阀值，切换到整更，patchsSize=" + patchesSize + ", apkSize=" + apkSize);
		}
		
		return patchMode;
    }
	
	// 1 - 表示增量升级，其他 - 表示整包升级
	void setPatchMode(int mode) {
		if (mode == 1)
			patchMode = true;
		else
			patchMode = false;
	}
	
	boolean isPatchMode() {
		return patchMode;
	}
	
	boolean isReady(boolean checkMd5) {
		return patchMode ? isPatchReady(checkMd5) : isApkReady(checkMd5);
	}
	
	String getSavePath() {
		return patchMode ? patchApkPath : apkSavePath;
	}
	
	String getTempPath() {
		return tempSavePath;
	}
	
	String getNewMd5() {
		// In patch mode the target MD5, version and URL come from the patch that sorts last.
		return patchMode ? patches.get(patches.size() - 1).newMd5 : sign;
	}
	
	String getNewVersion() {
		return patchMode ? patches.get(patches.size() - 1).newVer : versionName;
	}
	
	String getDownloadUrl() {
		return patchMode ? patches.get(patches.size() - 1).patchUrl : downloadUrl;
	}
	
	String getUpdateDesc() {
		return updateDesc;
	}
	
	public long getDownloadSize() {
		return patchMode ? calcPatchesRemaining() : calcApkRemaining();
	}
	
	/**
	 * Bytes already on disk: the sum of every patch's downloaded size, or the length of the APK
	 * .temp file.
	 */
	public long getHadDownloadedSize() {
		if (patchMode) {
			long size = 0;
			for (PatchInfo patch : patches) {
				size += patch.getDownloadSize();
			}
			
			return size;
		}
		else {
			File file = new File(tempSavePath);
			return file.exists() ? file.length() : 0;
		}
	}
	
	public long getTotalSize() {
		return patchMode ? getPatchesTotalSize() : getPackageSize();
	}
	
	List<PatchInfo> getPatches() {
		return patches;
	}
	
	public boolean hasPatch() {
		return patches != null && patches.size() > 0;
	}
	
	void cleanupFiles() {
		if (patchMode) {
			deletePatchFiles();
		}
		else {
			deleteApkFiles();
		}
	}
	
	public boolean isValidUrl() {
		return patchMode ? arePatchesValid() : isApkUrlValid();
	}
	
	boolean isDownloaded() {
		return patchMode ? arePatchesDownloaded() : hasTempFile();
	}

	boolean hasNewVersion() {
		// Empty values and all-zero versions of up to five parts never count as new; anything else
		// must compare greater than the running app's version.
		if (versionName == null || versionName.trim().length() == 0) {
			return false;
		}
		
		if ("0".equalsIgnoreCase(versionName) || "0.0".equalsIgnoreCase(versionName) || "0.0.0".equalsIgnoreCase(versionName) 
				|| "0.0.0.0".equalsIgnoreCase(versionName) || "0.0.0.0.0".equalsIgnoreCase(versionName)) {
			return false;
		}
		
		String current = SsjjFNLogManager.getInstance().getAppVersion();
		return UpdateUtil.cmpVersion(versionName, current) > 0;
	}
	
	boolean isForceUpdate() {
		return "1".equalsIgnoreCase(forceUpdate);
	}
	
	long getRemainingSize() {
		return patchMode ? getPatchesRemainingSize() : getApkRemainingSize();
	}
	
	@Override
	public String toString() {
		return versionName;
	}
}
