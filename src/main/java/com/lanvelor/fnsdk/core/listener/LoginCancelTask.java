/*
 * Posted by SsjjFNUserListenerImpl; when run it calls onLoginCancel on the owner's current
 * delegate.
 */
package com.lanvelor.fnsdk.core.listener;

class LoginCancelTask implements Runnable {

    final SsjjFNUserListenerImpl owner;

    LoginCancelTask(SsjjFNUserListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onLoginCancel();
    }
}
