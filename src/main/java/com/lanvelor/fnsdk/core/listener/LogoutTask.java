/*
 * Posted by SsjjFNUserListenerImpl; when run it calls onLogout on the owner's current delegate.
 */
package com.lanvelor.fnsdk.core.listener;

class LogoutTask implements Runnable {

    final SsjjFNUserListenerImpl owner;

    LogoutTask(SsjjFNUserListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onLogout();
    }
}
