/*
 * Runnable queued by FNStat that runs StatLogger.sendAllLogs on a pool thread.
 */
package com.lanvelor.fnsdk.core.stat;

class SendAllLogsTask implements Runnable {
    final FNStat stat;

    SendAllLogsTask(FNStat stat) {
        this.stat = stat;
    }

    @Override
    public void run() {
        stat.logger.sendAllLogs();
    }
}
