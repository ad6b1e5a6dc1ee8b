package com.lanvelor.fnsdk.core;

import java.io.Closeable;

class IOUtils {
    /** Closes c, ignoring null and any error. */
    static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
