/*
 * Posted by SsjjFNExitListenerImpl; when run it calls onCompleted on the owner's delegate at that
 * moment.
 */
package com.lanvelor.fnsdk.core.listener;

class ExitTask implements Runnable {

    final SsjjFNExitListenerImpl owner;

    ExitTask(SsjjFNExitListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onCompleted();
    }
}
