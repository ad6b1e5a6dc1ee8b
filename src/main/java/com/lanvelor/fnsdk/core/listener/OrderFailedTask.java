/*
 * Carries the order exception until run, then hands it to onException of the delegate the owner
 * holds at that moment.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNException;

class OrderFailedTask implements Runnable {

    private final SsjjFNException exception;

    final SsjjFNOrderListenerImpl owner;

    OrderFailedTask(SsjjFNOrderListenerImpl owner, SsjjFNException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        owner.delegate.onException(this.exception);
    }
}
