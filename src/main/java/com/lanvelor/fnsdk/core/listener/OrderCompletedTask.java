/*
 * Carries the order Bundle, unmodified and possibly null, until run, then hands it to onCompleted
 * of the owner's delegate at that moment.
 */
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

class OrderCompletedTask implements Runnable {

    private final Bundle bundle;

    final SsjjFNOrderListenerImpl owner;

    OrderCompletedTask(SsjjFNOrderListenerImpl owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        owner.delegate.onCompleted(this.bundle);
    }
}
