package com.lanvelor.fnsdk.core.http;

public interface FNHttpOnStartListener {
    /**
     * 请求开始执行（在主线程中执行）
     * <p>
     * 通常可以在该监听中选择性的显示等待状态ui。<br>
     * <br>
     * 注：<br>
     * ·{@link FNHttpProcessor#exec(Context)}后会立刻回调
     * </p>
     * 
     * @param request
     */
    public void onStart(FNHttpRequest request);
}
