package com.lanvelor.fnsdk.core.listener;

/**
 * 退出游戏监听器
 */
public interface SsjjFNExitListener {
    
    /**
     * 游戏可以直接结束时调用
     */
    void onCompleted();

}
