/*
 * Posted by SsjjFNExitDialogListenerImpl; when run it calls onExit on the delegate the owner holds
 * then.
 */
package com.lanvelor.fnsdk.core.listener;

class ExitDialogExitTask implements Runnable {

    final SsjjFNExitDialogListenerImpl owner;

    ExitDialogExitTask(SsjjFNExitDialogListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onExit();
    }
}
