package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

/**
 * 用户相关接口
 */
public interface SsjjFNUserListener {

    /**
     * 登陆成功
     *
     * @param user
     */
    void onLoginSucceed(SsjjFNUser user);

    /**
     * 登陆失败
     *
     * @param msg
     */
    void onLoginFailed(String msg);

    /**
     * 登陆取消
     */
    void onLoginCancel();

    /**
     * 登出成功
     */
    void onLogout();

    /**
     * 登出异常
     *
     * @param msg
     */
    void onLogoutException(String msg);

    /**
     * 切换用户
     * @param user
     */
    void onSwitchUser(SsjjFNUser user);
}
