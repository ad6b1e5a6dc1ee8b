/*
 * Accepts .p and .apk files whose last change is more than a week before a fixed time.
 */
package com.lanvelor.fnsdk.core.update;

import java.io.File;
import java.io.FilenameFilter;

class ExpiredFileFilter implements FilenameFilter {

	private final long nowTime;
	final FNSmartUpdateMgr mgr;

	ExpiredFileFilter(FNSmartUpdateMgr mgr, long nowTime) {
		this.mgr = mgr;
		// One instant is taken at construction, so every file is measured against the same time.
		// Example: a file changed 8 days earlier differs by 691200000, which passes.
		this.nowTime = nowTime;
	}

	@Override
	public boolean accept(File dir, String filename) {
		if ((filename.endsWith(".p")) || (filename.endsWith(".apk"))) {
			long ctime = new File(dir, filename).lastModified();
			// older than 7 days
			if (this.nowTime - ctime > 604800000L) {
				return true;
			}
		}
		return false;
	}
}
