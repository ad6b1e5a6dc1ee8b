package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

/**
 * Contract each ad network adapter implements. Adapters keep their own status using the codes
 * listed on getStatusCode.
 */
public abstract class BaseVideoPlatform {
	private static final String TAG = "ValretixAds_BaseVideoPlatform";
    /** Status code 2 of getStatusCode: loaded, ready to play. */
    public static final int STATUS_CODE_READY = 2;
    /**
     * 获取渠道名
     */
    
    public abstract String getPlatformName();

    /**
     * 广告预加载
     * @param activity 请求广告的Activity
     * @param appkey 开发者ID
     * @param blockId 渠道广告位ID
     * @param appSecret 开发者秘钥
     * @param listener 广告事件接口
     */
    public abstract void preload(Activity activity, String appkey, String blockId, String appSecret,
                                    VideoEventListener listener);

    /**
     * 展示广告
     * 展示过程中通过VideoEventListener回调广告事件，如：
     *  1、无法展示时，调用VideoEventListener.onPlayFailed(ourBlockId)
     *  2、点击广告时，调用VideoEventListener.onVideoClick(ourBlockId)
     *  3、展示了广告时，调用VideoEventListener.onVideoStarted(ourBlockId, 渠道名)
     *  4、广告关闭时，调用VideoEventListener.onVideoFinished(ourBlockId, 是否获得奖励)
     * @param blockId 渠道广告位ID
     * @param ourBlockId 我方广告位ID
     */
    public abstract void show(Activity activity, String blockId, String ourBlockId);

    /**
     * 获取广告状态码
     * @return 返回广告状态码：
     *     - 0 //未知
     *     - 1 //请求中
     *     - 2 //请求完成，待播放状态
     *     - 3 //播放中
     *     - 4 //请求或播放异常
     */
    public abstract int getStatusCode();

    /**
     * 是否依赖Google Service
     */
    public boolean dependOnGoogleService(){
        // Defaults to false, so checkEnv passes without probing for Google classes.
        return false;
    }


    /**
     * 检查环境
     */
    public boolean checkEnv(){
        // Only adapters that override dependOnGoogleService to true are probed. If GoogleApi
        // cannot be loaded by name, checkEnv returns false.
        if(dependOnGoogleService()){
            try {
                Class.forName("com.google.android.gms.common.api.GoogleApi");
            } catch (Exception e) {
                LogUtil.w(TAG , this.getClass()+" require google service ," +
                        "but don't contain google service");
                return false;
            }

        }
        return true;
    }


    /**
     * 获取广告请求所需权限列表
     */
    public abstract String[] requiredPermission();

}
