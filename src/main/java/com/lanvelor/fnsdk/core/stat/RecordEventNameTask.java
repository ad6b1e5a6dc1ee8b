/*
 * Runnable queued by FNStat that writes a raw event name through StatLogger.recordLog on a pool
 * thread.
 */
package com.lanvelor.fnsdk.core.stat;

class RecordEventNameTask implements Runnable {
    final FNStat stat;
    private final String eventName;

    RecordEventNameTask(FNStat stat, String eventName) {
        this.stat = stat;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        stat.logger.recordLog(eventName);
    }
}
