/*
 * Carries the new user, possibly null, until run, then hands it to onSwitchUser of the delegate
 * the owner holds at that moment.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class SwitchUserTask implements Runnable {

    private final SsjjFNUser user;

    final SsjjFNUserListenerImpl owner;

    SwitchUserTask(SsjjFNUserListenerImpl owner, SsjjFNUser user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void run() {
        owner.delegate.onSwitchUser(this.user);
    }
}
