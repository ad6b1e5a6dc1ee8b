/*
 * Posted by SsjjFNInitListenerImpl; when run it calls onSucceed on the owner's current delegate.
 */
package com.lanvelor.fnsdk.core.listener;

class InitSucceedTask implements Runnable {

    final SsjjFNInitListenerImpl owner;

    InitSucceedTask(SsjjFNInitListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onSucceed();
    }
}
