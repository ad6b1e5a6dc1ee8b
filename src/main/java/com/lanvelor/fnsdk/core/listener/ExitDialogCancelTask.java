/*
 * Posted by SsjjFNExitDialogListenerImpl; when run it calls onCancel on the delegate the owner
 * holds then.
 */
package com.lanvelor.fnsdk.core.listener;

class ExitDialogCancelTask implements Runnable {

    final SsjjFNExitDialogListenerImpl owner;

    ExitDialogCancelTask(SsjjFNExitDialogListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onCancel();
    }
}
