package com.valretix.inteface;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.listener.SplashAdListener;

/**
 * 开屏广告平台接口
 */
public interface SplashPlatformInterface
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
            SplashAdListener listener);

    /**
     * 渲染当前已加载状态为Loaded的广告
     * @param container ViewGroup
     * @param tag       tag
     * @param blockId   广告位Id
     */
    void show(ViewGroup container, String blockId, String tag);

    /**
     * 获取广告加载情况
     * @param blockId 广告位Id
     * @return 广告状态码
     */
    int getStatusCode(String blockId);

    /**
     * Activity onResume
     */
    void onResume();

    /**
     * Activity onPause
     */
    void onPause();

    /**
     * Activity onDestory
     */
    void onDestory();
}
