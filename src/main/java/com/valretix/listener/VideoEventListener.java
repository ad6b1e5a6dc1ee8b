package com.valretix.listener;

import com.valretix.ValretixAdsError;

/**
 * 视频广告事件监听者
 */
public interface VideoEventListener
{
    /**
     * 广告缓存完毕回调
     * @param blockId Mobgi广告位Id
     */
    void onVideoReady(String blockId);

    /**
     * 展示或播放失败回调
     * @param blockId Mobgi广告位Id
     */
    void onPlayFailed(String blockId);

    /**
     * 视频开始播放
     * @param blockId Mobgi广告位
     * @param tag 当前播放的标签
     */
    void onVideoStarted(String blockId, String tag);

    /**
     * 视频播放失败
     * @param blockId Mobgi广告位
     * @param error   具体错误信息
     * @param detail  补充信息
     */
    void onVideoFailed(String blockId, ValretixAdsError error, String detail);

    /**
     * 视频播放完成
     * @param blockId Mobgi广告位
     * @param complete true:完整看完广告和关闭对话框，false只关闭对话框
     */
    void onVideoFinished(String blockId, boolean complete);

    /**
     * 广告被点击
     * @param blockId 广告位Id
     */
    void onVideoClick(String blockId);
}
