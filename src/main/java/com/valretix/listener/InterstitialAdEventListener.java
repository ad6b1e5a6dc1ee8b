package com.valretix.listener;

import com.valretix.ValretixAdsError;

/**
 * 插屏广告事件监听者
 */
public interface InterstitialAdEventListener
{
    /**
     * 广告缓存完毕回调
     * @param blockId 广告位Id
     */
    void onCacheReady(String blockId);

    /**
     * 广告开始展示
     * @param blockId 广告位Id
     * @param tag 请求show时设置的tag
     */
    void onAdShow(String blockId, String tag);

    /**
     * 广告请求加载失败，展示失败等状态
     * @param blockId  广告位Id
     * @param error    具体错误信息
     * @param detail 补充信息
     */
    void onAdFailed(String blockId, ValretixAdsError error, String detail);

    /**
     * 广告被点击
     * @param blockId 广告位Id
     */
    void onAdClick(String blockId);

    /**
     * 广告关闭
     * @param blockId 广告位Id
     */
    void onAdClose(String blockId);
}
