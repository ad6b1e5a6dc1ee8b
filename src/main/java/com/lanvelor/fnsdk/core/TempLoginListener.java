/*
 * Receives login events while a temp account bind is in progress. Cancel, fail, logout,
 * switch-user and logout-exception each clear bindInProgress and hand the SDK back
 * tempManager.userListener. Cancel and fail do this inside UI-thread runnables, and only those two
 * send an event through sendEvent2. Success leaves bindInProgress and this listener in place and
 * passes the user to onBindLoginSuccess on the UI thread.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

class TempLoginListener implements SsjjFNUserListener {
    final SsjjFNTempManager tempManager;

    TempLoginListener(SsjjFNTempManager in_tempManager) {
        tempManager = in_tempManager;
    }

    @Override
    public void onLoginCancel() {
        tempManager.bindInProgress = false;
        tempManager.sendEvent2("temp_bind_login_cancel");
        LogUtil.i("temp onLoginCancel");
        tempManager.activity.runOnUiThread(new TempCancelThread(this));
    }

    @Override
    public void onLoginFailed(String error) {
        tempManager.bindInProgress = false;
        tempManager.sendEvent2("temp_bind_login_fail");
        LogUtil.i("temp onLoginFailed " + error);
        tempManager.activity.runOnUiThread(new TempLoginFailThread(this, error));
    }

    @Override
    public void onLoginSucceed(SsjjFNUser user) {
        LogUtil.i("temp onLoginSucceed " + (user == null ? "null" : user.uid));
        tempManager.activity.runOnUiThread(new TempLoginSuccessThread(this, user));
    }

    @Override
    public void onLogout() {
        tempManager.bindInProgress = false;
        LogUtil.i("temp onLogout");
        SsjjFNSDK.getInstance().setUserListener(tempManager.userListener);
    }

    /**
     * user must be non-null here, since its uid is read for the log line.
     */
    @Override
    public void onSwitchUser(SsjjFNUser user) {
        tempManager.bindInProgress = false;
        LogUtil.i("temp onSwitchUser " + user.uid);
        SsjjFNSDK.getInstance().setUserListener(tempManager.userListener);
    }

    @Override
    public void onLogoutException(String error) {
        tempManager.bindInProgress = false;
        LogUtil.i("temp onLogoutException");
        SsjjFNSDK.getInstance().setUserListener(tempManager.userListener);
    }
}
