package com.valretix.adx;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;

/**
 * Adx广告监听接口
 */
public interface IAdxAdsListener {

    /**
     * 广告缓存完毕
     * @param blockId 代码位id
     */
    void onAdxAdsReady(String blockId);


    /**
     * 广告展示时调用
     * @param blockId 代码位id
     */
    void onAdxAdsStart(String blockId);

    /**
     * 广告播放完毕调用
     * @param blockId 代码位id
     * @param finishState 播放结束状态
     */
    void onAdxAdsFinish(String blockId , ValretixAds.FinishState finishState);



    /**
     * 广告出现异常时
     * @param error 错误类型
     * @param reason 异常原因
     */
    void onAdxAdsError(ValretixAdsError error , String reason);
}
