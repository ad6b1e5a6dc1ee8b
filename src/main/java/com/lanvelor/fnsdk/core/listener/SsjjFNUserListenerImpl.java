/*
 * Relays login and logout results to the rest of the SDK and the game. Each callback records a
 * TLog entry and announces a login or logout event to FNEventManager observers. It then forwards
 * to the wrapped user listener, inline when isMainThread is true or else through a posted task.
 * Login success and user switching also store the uid and name in SsjjFNLogManager and, when the
 * uid is non-empty, save it through StatManager.
 */
package com.lanvelor.fnsdk.core.listener;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

/**
 * 登录 注销信息监听类
 */
public class SsjjFNUserListenerImpl implements SsjjFNUserListener {

    SsjjFNUserListener delegate;

    public SsjjFNUserListenerImpl(SsjjFNUserListener l) {
        this.delegate = l;
    }

    @Override
    public void onLoginCancel() {
        TLog.log(122, "");
        
        // Cancel uses state -2 so observers can tell it from failure (-1); like every event here,
        // it is sent before the listener null check.
        FNEventManager.getInstance().dispatchInternal("login", "-2", null);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onLoginCancel();
        } else {
            MainThreadHelper.post(new LoginCancelTask(this));
        }
    }

    @Override
    public void onLoginFailed(String err) {
        TLog.log(121, "" + err);
        
        LogUtil.e(err);
        
        // Observers get only the failure state; the error text goes to TLog and the log, not into
        // params.
        FNEventManager.getInstance().dispatchInternal("login", "-1", null);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onLoginFailed(err);
        } else {
            MainThreadHelper.post(new LoginFailedTask(this, err));
        }

    }

    @Override
    public void onLoginSucceed(SsjjFNUser user) {
        // A null user is recorded as an empty uid and name; a non-null user with a null uid passes
        // that null on unchanged.
        String uid = user == null ? "" : user.uid;
        String username = user == null ? "" : user.name;
        SsjjFNLogManager.getInstance().setLoginSuccUid(uid);
        SsjjFNLogManager.getInstance().setUsername(username);

        TLog.log(120, "");

        // Skips the save when the uid is null or empty, so a blank uid is never passed to
        // StatManager.
        if (user != null && !TextUtils.isEmpty(user.uid)) {
            StatManager.getInstance().saveSPUid(user.uid);
        }

        //通知登录状态
        SsjjFNParams params = new SsjjFNParams();
        params.put("uid", uid);
        params.put("username", username);

        FNEventManager.getInstance().dispatchInternal("login", "1", params);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            // The delegate gets the user object itself, null included, while observers received
            // only uid and username.
            this.delegate.onLoginSucceed(user);
        } else {
            MainThreadHelper.post(new LoginSucceedTask(this, user));
        }
    }

    @Override
    public void onLogout() {
        TLog.log(123, "");
        
        //通知注销状态
        FNEventManager.getInstance().dispatchInternal("logout", "1", null);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onLogout();
        } else {
            MainThreadHelper.post(new LogoutTask(this));
        }
    }

    @Override
    public void onLogoutException(String err) {
        TLog.log(124, "" + err);
        
        LogUtil.e(err);
        
        // Like logout success, this sends no params; only the state -1 separates the two.
        FNEventManager.getInstance().dispatchInternal("logout", "-1", null);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onLogoutException(err);
        } else {
            MainThreadHelper.post(new LogoutFailedTask(this, err));
        }
    }

    @Override
    public void onSwitchUser(SsjjFNUser user) {
        String uid = user == null ? "" : user.uid;
        String username = user == null ? "" : user.name;
        SsjjFNLogManager.getInstance().setLoginSuccUid(uid);
        SsjjFNLogManager.getInstance().setUsername(username);

        TLog.log(126, "");

        if (user != null && !TextUtils.isEmpty(user.uid)) {
            StatManager.getInstance().saveSPUid(user.uid);
        }

        //事件通知
        SsjjFNParams params = new SsjjFNParams();
        params.put("uid", uid);
        params.put("username", username);
        // Only this path sets eventData, from the user's ext or empty for a null user.
        params.put("eventData", user == null ? "" : user.ext);
        
        // A switch is announced with the same name and state as a normal login, so login observers
        // also receive switches.
        FNEventManager.getInstance().dispatchInternal("login", "1", params);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onSwitchUser(user);
        } else {
            MainThreadHelper.post(new SwitchUserTask(this, user));
        }
    }
}
