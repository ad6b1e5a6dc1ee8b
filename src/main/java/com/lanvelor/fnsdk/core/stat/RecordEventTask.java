/*
 * Runnable queued by FNStat that passes an event id, name and value to StatLogger.recordEvent on a
 * pool thread, reading the logger field only when it runs.
 */
package com.lanvelor.fnsdk.core.stat;

class RecordEventTask implements Runnable {
    final FNStat stat;
    private final String eventName;
    private final String eventValue;
    private final String eventId;

    RecordEventTask(FNStat stat, String eventId, String eventName, String eventValue) {
        this.stat = stat;
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    @Override
    public void run() {
        stat.logger.recordEvent(eventId, eventName, eventValue);
    }
}
