package com.lanvelor.fnsdk.core.update.match;

public interface ISmartUpdateMatch {
	/** md5 of the APK without its channel comment */
	String getSrcApkMd5(String apkPath, String rawMd5);

	/** The file that patches apply to */
	String getPatchApk(String srcApkPath);
}
