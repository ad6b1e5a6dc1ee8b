/*
 * Posted by SsjjFNPayListenerImpl; when run it calls onSucceed on the owner's current delegate.
 */
package com.lanvelor.fnsdk.core.listener;

class PaySucceedTask implements Runnable {

    final SsjjFNPayListenerImpl owner;

    PaySucceedTask(SsjjFNPayListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onSucceed();
    }
}
