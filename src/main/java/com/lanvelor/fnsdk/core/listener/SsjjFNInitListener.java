package com.lanvelor.fnsdk.core.listener;

/**
 * init接口
 */
public interface SsjjFNInitListener {

    /**
     * 初始化成功
     */
    void onSucceed();

    /**
     * 初始化失败
     * @param msg
     */
    void onFailed(String msg);
}
