/*
 * Accepts only file names that begin with the current package name followed by an underscore.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;

import java.io.File;
import java.io.FilenameFilter;

class PkgNameFilter implements FilenameFilter {

	final FNDownloadItem item;

	PkgNameFilter(FNDownloadItem item) {
		this.item = item;
	}

	@Override
	public boolean accept(File dir, String filename) {
		// A null name is rejected. Example: with package "a.b", the name "a.b_3.apk" passes and
		// "a.b3.apk" does not.
		return (filename != null) && filename.startsWith(SsjjFNLogManager.getInstance().getPkgName() + "_");
	}
}
