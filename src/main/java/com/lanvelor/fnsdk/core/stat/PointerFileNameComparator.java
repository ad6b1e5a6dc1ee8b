/*
 * Sorts names by String.compareTo. loadPointer takes the last element, which with zero-padded
 * indexes is the file with the highest slot number.
 */
package com.lanvelor.fnsdk.core.stat;

import java.util.Comparator;

class PointerFileNameComparator implements Comparator {
	final LogFileManager manager;

    PointerFileNameComparator(LogFileManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object arg1, Object arg2) {
        return compareNames((String)arg1, (String)arg2);
    }

    public int compareNames(String arg1, String arg2) {
        return arg1.compareTo(arg2);
    }
}
