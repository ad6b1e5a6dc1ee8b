/*
 * Posted by SsjjFNPayListenerImpl; when run it calls onCancel on the owner's current delegate.
 */
package com.lanvelor.fnsdk.core.listener;

class PayCancelTask implements Runnable {

    final SsjjFNPayListenerImpl owner;

    PayCancelTask(SsjjFNPayListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onCancel();
    }
}
