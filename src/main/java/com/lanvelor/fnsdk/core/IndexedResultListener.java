/*
 * Records one result of a batch: each instance owns slot index of the shared savePaths and
 * statusFlags arrays and counts down a shared latch, so a waiting caller can read every slot once
 * all have reported.
 */
package com.lanvelor.fnsdk.core;

import java.util.concurrent.CountDownLatch;

class IndexedResultListener implements SsjjFNListener {
    private final String[] savePaths;
    private final int index;
    private final int[] statusFlags;
    private final CountDownLatch latch;

    IndexedResultListener(String[] paths, int i, int[] flags, CountDownLatch countDownLatch) {
        savePaths = paths;
        index = i;
        statusFlags = flags;
        latch = countDownLatch;
    }

    public void onCallback(int statusCode, String statusText, SsjjFNParams params) {
        if (statusCode == 0) {
            savePaths[index] = params.get("savePath");
            statusFlags[index] = 1;
        } else {
            // On failure the slot holds an empty string rather than null, and flag 0 marks it as
            // failed.
            savePaths[index] = "";
            statusFlags[index] = 0;
        }
        // Counted down on both paths, so a failed job cannot leave the waiter blocked.
        latch.countDown();
    }
}
