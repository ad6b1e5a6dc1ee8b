/*
 * Result envelope for one request: code, message, payload of type T, and the originating request.
 */
package com.lanvelor.fnsdk.core.http;

/**
 * Http请求响应
 */
public class FNHttpResponseType<T> {
    protected FNHttpRequest request;

    /**
     * 结果码<br>
     * 1表示请求成功；-1表示请求失败
     */
    public int code;

    /**
     * 执行结果描述
     */
    public String msg;

    /**
     * 请求执行结果数据T类型
     */
    public T data;

    /**
     * code starts at 0, so isSucc is false until the pipeline sets SUCC.
     */
    public FNHttpResponseType(FNHttpRequest request) {
        this.request = request;
    }

    /**
     * Copies everything except data, whose type differs. The caller must fill data with the
     * converted value.
     */
    public <N> FNHttpResponseType(FNHttpResponseType<N> response) {
        this.code = response.code;
        this.msg = response.msg;
        this.request = response.request;
    }

    public FNHttpRequest getRequest() {
        return request;
    }

    public boolean isSucc() {
        return code == FNHttp.SUCC;
    }
}
