package com.lanvelor.fnsdk.core.listener;

/**
 * 退出对话框监听器
 */
public interface SsjjFNExitDialogListener {
    
    /**
     * 取消退出游戏
     */
    void onCancel();
    
    /**
     * 确定退出游戏
     */
    void onExit();

}
