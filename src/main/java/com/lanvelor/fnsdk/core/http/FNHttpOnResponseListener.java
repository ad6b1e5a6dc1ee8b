package com.lanvelor.fnsdk.core.http;

public interface FNHttpOnResponseListener {
    /**
     * 请求结果返回（在主线程中执行）
     * <p>
     * 1.如果想获取此次请求的结果，通过{@code response.data}，其中data为字符串格式。
     * 2.根据{@code response.isSucc()}或{@code response.code}值来判断是否请求成功
     * </p>
     * 
     * @param response
     */
    public void onResponse(FNHttpResponse response);
}
