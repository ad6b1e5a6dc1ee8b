package com.lanvelor.fnsdk.core.http;

public interface FNHttpBeforeRequestListener {
    /**
     * 装载请求之前(在子线程中执行)
     * <p>
     * 一般在这里检查{@link FNHttpRequest}请求参数，<br>
     * 包括是否缺少关键参数，是否有不合适的参数。
     * <p>
     * 
     * @param request
     */
    public void beforeRequest(FNHttpRequest request);
}
