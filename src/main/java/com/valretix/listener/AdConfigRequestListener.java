package com.valretix.listener;

/**
 * 获取广告配置结果Listener
 */
public interface AdConfigRequestListener {
    /**
     * 获取服务器下发的广告源配置
     *
     * @param result
     */
    void onFinished(String result);
}
