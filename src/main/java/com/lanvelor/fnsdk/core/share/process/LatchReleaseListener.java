/*
 * Lowers a CountDownLatch by one on every callback, whatever its status, so a task awaiting that
 * latch resumes after as many callbacks as the latch's starting count.
 */
package com.lanvelor.fnsdk.core.share.process;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.concurrent.CountDownLatch;

class LatchReleaseListener implements SsjjFNListener {

    final ShareManager manager;

    private final CountDownLatch latch;

    LatchReleaseListener(
            final ShareManager manager,
            final CountDownLatch latch) {
        this.manager = manager;
        this.latch = latch;
    }

    @Override
    public void onCallback(final int stat, final String message, final SsjjFNParams p) {
        this.latch.countDown();
    }
}
