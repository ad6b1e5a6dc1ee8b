/*
 * Lists this manager's log files: names starting with "fnstat_" and ending in the log type digits.
 * loadPointer uses the list to find the last slot.
 */
package com.lanvelor.fnsdk.core.stat;

import java.io.File;
import java.io.FilenameFilter;

class PointerFileFilter implements FilenameFilter {
	final LogFileManager manager;

    PointerFileFilter(LogFileManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("fnstat_") && filename.endsWith((new StringBuilder()).append(manager.logType).toString());
    }
}
