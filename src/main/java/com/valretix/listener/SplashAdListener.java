package com.valretix.listener;

import com.valretix.IValretixAdsListener;

/**
 * 开屏广告事件监听者
 */
public interface SplashAdListener extends IValretixAdsListener
{
    /**
     * 广告跳过
     * @param finishTime 观看的时长
     */
    void onAdSkip(long finishTime);
}
