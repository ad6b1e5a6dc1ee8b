package com.valretix.inteface;

/**
 * 用于处理广告层loadurl的js触发的事件
 */
public interface NativeJavaScriptInterface {

    /**
     * 广告被点击
     */
    void onClick();

    /**
     * 广告被跳过
     * @param finishedTime 跳过时已播放的时长
     */
    void onSkip(long finishedTime);

    /**
     * 广告关闭
     */
    void onClose();
}
