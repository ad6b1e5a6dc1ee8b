package com.lanvelor.fnsdk.core.listener;

/**
 * 更新回调监听类
 *
 */
public interface SsjjFNUpdateListener {

    /**
     * 强制更新中
     */
    void onForceUpdateLoading();

    /**
     * 普通更新中
     */
    void onNormalUpdateLoading();

    /**
     * 取消强制更新
     */
    void onCancelForceUpdate();

    /**
     * 取消普通更新
     */
    void onCancelNormalUpdate();

    /**
     * 没有新版本
     */
    void onNotNewVersion();

    /**
     * 没有安装SD卡
     */
    void onNotSDCard();

    /**
     * 检查是否有新版本失败
     */
    void onCheckVersionFailure();

    /**
     * 当前网络异常
     */
    void onNetWorkError();

    /**
     * 发生错误
     *
     * @param e
     */
    void onException(String e);

}
