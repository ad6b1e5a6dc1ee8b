package com.valretix.inteface;

import android.app.Activity;
import android.view.View;

import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * 原生广告平台接口
 */
public interface NativePlatformInterface
{

    /**
     * 预加载
     * @param activity     Activity
     * @param appId        第三方平台的appId
     * @param appKey       第三方平台的appKey
     * @param blockId      广告位Id
     * @param thirdPartyId 第三方平台广告位Id
     * @param listener     广告事件监听者
     */
    void preload(Activity activity, String appId, String appKey,
            String blockId, String thirdPartyId,
            InterstitialAdEventListener listener);

    /**
     * 渲染
     * @param activity Activity
     * @param adBean   广告Bean
     * @param adView   广告视图
     */
    void show(Activity activity, NativeAdBeanPro adBean, View adView);

    /**
     * 绑定点击事件
     * @param adView   可点击的视图
     * @param adBeanPro 广告Bean
     */
    void click(View adView, NativeAdBeanPro adBeanPro);

    /**
     * 解绑视图
     * @param view     绑定的视图
     * @param adBeanPro 广告Bean
     */
    void unbindView(View view, NativeAdBeanPro adBeanPro);

    /**
     * 获取广告加载情况
     * @param blockId 广告位Id
     * @return 广告状态码
     */
    int getStatusCode(String blockId);
}
