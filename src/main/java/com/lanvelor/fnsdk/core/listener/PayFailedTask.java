/*
 * Carries the payment error text until run, then passes it to onFailed of the owner's delegate at
 * that moment.
 */
package com.lanvelor.fnsdk.core.listener;

class PayFailedTask implements Runnable {

    private final String message;

    final SsjjFNPayListenerImpl owner;

    PayFailedTask(SsjjFNPayListenerImpl owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.delegate.onFailed(this.message);
    }
}
