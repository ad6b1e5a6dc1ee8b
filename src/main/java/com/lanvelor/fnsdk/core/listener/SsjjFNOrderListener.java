package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

/**
 * 创建渠道订单
 */
public interface SsjjFNOrderListener {
    
    /**
     * 创建成功
     * @param data
     */
    void onCompleted(Bundle data);
    
    /**
     * 创建失败
     * @param exception
     */
    void onException(SsjjFNException exception);

}
