/*
 * Carries the logout error message until run, then passes it to onLogoutException of the owner's
 * delegate at that moment.
 */
package com.lanvelor.fnsdk.core.listener;

class LogoutFailedTask implements Runnable {

    private final String message;

    final SsjjFNUserListenerImpl owner;

    LogoutFailedTask(SsjjFNUserListenerImpl owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.delegate.onLogoutException(this.message);
    }
}
