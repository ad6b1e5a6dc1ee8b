/*
 * Handles a log file reaching its record limit during recordLog: it logs a note, then uploads that
 * file through StatLogger.sendLogFile.
 */
package com.lanvelor.fnsdk.core.stat;

import com.lanvelor.fnsdk.core.stat.LogFileManager.LogFileFullListener;

/**
 * 日志文件写满处理类
 */
class FullLogHandler implements LogFileFullListener {
    final StatLogger logger;

    FullLogHandler(StatLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onLogFileFull(LogFile file) {
        logger.log("LogFile is full, send log...");

        logger.sendLogFile(file);
    }
}
