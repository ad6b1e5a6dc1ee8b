package com.lanvelor.fnsdk.core.listener;

/**
 * 账号绑定检查回调
 */
public interface SsjjFNCheckBindListener {

    /**
     * 回调
     * @param code
     * @param uid
     */
    void onCheckBind(String code, String uid);
}
