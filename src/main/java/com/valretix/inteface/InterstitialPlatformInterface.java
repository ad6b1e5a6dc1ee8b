package com.valretix.inteface;

import android.app.Activity;

import com.valretix.listener.InterstitialAdEventListener;

/**
 * 插屏广告平台接口
 */
public interface InterstitialPlatformInterface
{

    /**
     * 预加载
     * @param activity     Activity
     * @param appId        第三方平台的appId
     * @param appKey       第三方平台的appKey
     * @param blockId      广告位Id
     * @param thirdPartyId 第三方广告位Id
     * @param listener     广告事件监听者
     */
    void preload(Activity activity, String appId, String appKey,
            String blockId, String thirdPartyId,
            InterstitialAdEventListener listener);

    /**
     * 请求展示广告
     * @param activity Activity
     * @param blockId  广告位Id
     * @param tag      tag标签
     */
    void show(Activity activity, String blockId, String tag);

    /**
     * 获取广告加载情况
     * @param blockId 广告位Id
     * @return 广告状态码
     */
    int getStatusCode(String blockId);

}
