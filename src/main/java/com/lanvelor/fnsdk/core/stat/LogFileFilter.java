/*
 * Accepts names that start with "fnstat_" and end in the logger's log type digits;
 * StatLogger.sendAllLogs uses it to list files to upload.
 */
package com.lanvelor.fnsdk.core.stat;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {
	final StatLogger logger;

	LogFileFilter(StatLogger logger) {
		this.logger = logger;
	}

	@Override
	public boolean accept(File dir, String filename) {
		// fnstat_%s.%d
		return filename.startsWith("fnstat_") && filename.endsWith((new StringBuilder()).append(logger.logType).toString());
	}
}
