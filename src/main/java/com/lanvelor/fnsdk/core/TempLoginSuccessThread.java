/*
 * Run on the UI thread by TempLoginListener.onLoginSucceed; passes the logged-in user, possibly
 * null, to the temp manager's onBindLoginSuccess.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class TempLoginSuccessThread extends Thread {
    private final SsjjFNUser user;
    final TempLoginListener owner;

    TempLoginSuccessThread(TempLoginListener in_owner, SsjjFNUser in_user) {
        owner = in_owner;
        user = in_user;
    }

    @Override
    public void run() {
        owner.tempManager.onBindLoginSuccess(user);
    }
}
