/*
 * Used by recordEvent: uploads a log file right after it fills, without the note that
 * FullLogHandler logs.
 */
package com.lanvelor.fnsdk.core.stat;

import com.lanvelor.fnsdk.core.stat.LogFileManager.LogFileFullListener;

class SendFullLogListener implements LogFileFullListener {
	final StatLogger logger;

    SendFullLogListener(StatLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onLogFileFull(LogFile file) {
        logger.sendLogFile(file);
    }
}
