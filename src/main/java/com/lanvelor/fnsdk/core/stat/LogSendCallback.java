/*
 * Finishes one log file upload. It clears the posting flag on disk in both cases, deletes the file
 * after success, and keeps it after failure, where sendAllLogs can find it again.
 */
package com.lanvelor.fnsdk.core.stat;

class LogSendCallback implements SendResultListener {
	final StatLogger logger;
    private final LogFile logFile;

    LogSendCallback(StatLogger logger, LogFile logFile) {
        this.logger = logger;
        this.logFile = logFile;
    }

    @Override
    public void onSendResult(boolean result) {
        logFile.posting = false;
        logFile.writeHeader();

        if (result) {
            logger.log((new StringBuilder()).append("#Send LogFile '").append(logFile.getName()).append("' success").toString());
            logFile.delete();
        } else {
            logger.log((new StringBuilder()).append("#Send LogFile '").append(logFile.getName()).append("' fail").toString());
        }
    }
}
