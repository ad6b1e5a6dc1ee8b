package com.valretix.listener;

/**
 * 视频广告事件监听者
 */
public interface LenovoVideoListener extends VideoEventListener {
    /**
     * 视频开始播放
     *
     * @param blockId Mobgi广告位
     */
    void onLenovoStart(String blockId);
}
