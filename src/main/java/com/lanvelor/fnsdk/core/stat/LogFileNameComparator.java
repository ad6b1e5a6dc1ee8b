/*
 * Orders log file names by plain string comparison. With zero-padded indexes this matches index
 * order, so StatLogger.sendAllLogs sends lower slots first.
 */
package com.lanvelor.fnsdk.core.stat;

import java.util.Comparator;

class LogFileNameComparator implements Comparator {
	final StatLogger logger;

    LogFileNameComparator(StatLogger logger) {
        this.logger = logger;
    }
    
    @Override
    public int compare(Object arg1, Object arg2) {
        return compareNames((String)arg1, (String)arg2);
    }

    public int compareNames(String arg1, String arg2) {
        return arg1.compareTo(arg2);
    }
}
