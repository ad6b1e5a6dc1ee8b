/*
 * Carries the logged-in user, possibly null, until run, then passes it unchanged to onLoginSucceed
 * of the owner's delegate at that moment.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class LoginSucceedTask implements Runnable {

    private final SsjjFNUser user;

    final SsjjFNUserListenerImpl owner;

    LoginSucceedTask(SsjjFNUserListenerImpl owner, SsjjFNUser user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void run() {
        owner.delegate.onLoginSucceed(this.user);
    }
}
