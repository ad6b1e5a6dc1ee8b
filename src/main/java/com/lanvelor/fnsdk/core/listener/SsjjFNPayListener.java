package com.lanvelor.fnsdk.core.listener;

/**
 * 充值回调接口
 */
public interface SsjjFNPayListener {

    /**
     * 充值成功
     */
    void onSucceed();

    /**
     * 充值失败
     *
     * @param msg
     */
    void onFailed(String msg);

    /**
     * 充值取消
     */
    void onCancel();
}
