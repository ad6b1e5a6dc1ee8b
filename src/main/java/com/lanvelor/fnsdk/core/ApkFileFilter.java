/*
 * Accepts names ending in .apk or .temp in any letter case and rejects a null name; the stored
 * update info is never consulted.
 */
package com.lanvelor.fnsdk.core;

import java.io.File;
import java.io.FilenameFilter;

class ApkFileFilter implements FilenameFilter {

	final FNUpdateManager.UpdateInfo info;

	ApkFileFilter(FNUpdateManager.UpdateInfo info) {
		this.info = info;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename == null?false:(filename.toLowerCase().endsWith(".apk") || filename.toLowerCase().endsWith(".temp"));
	}
}
