package com.lanvelor.fnsdk.lib.sdk;

/**
 * FNSDK调用各接口的回调方法接口
 *
 */
public interface FNBack
{
    /**
     * 接口调用回调
     *
     * @param code 返回码，{@link FNCode}
     * @param msg 返回信息
     */
    void onBack(int code, String msg, FNParam param);
}
