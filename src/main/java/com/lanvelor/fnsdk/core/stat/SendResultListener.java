package com.lanvelor.fnsdk.core.stat;

/**
 * 发送结果回调监听
 */
interface SendResultListener {

    /**
     * 结果回调
     * @param result
     */
    void onSendResult(boolean result);
}
