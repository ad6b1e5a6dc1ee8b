/*
 * Carries the login failure message until run, then passes it to onLoginFailed of the delegate the
 * owner holds then.
 */
package com.lanvelor.fnsdk.core.listener;

class LoginFailedTask implements Runnable {

    private final String message;

    final SsjjFNUserListenerImpl owner;

    LoginFailedTask(SsjjFNUserListenerImpl owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.delegate.onLoginFailed(this.message);
    }
}
