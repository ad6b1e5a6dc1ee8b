/*
 * Callbacks for an ad request's lifecycle: start, success with the ad type and a data map, or
 * failure with a code and an error object.
 */
package com.valretix.adutil.network;

import com.valretix.ValretixAdsError;

import java.util.Map;

public interface AdRequestStateListener{
    /**
     * 开始请求
     */
    public void onRequestStart();
    /**
     * 请求成功
     */
    public void onRequestSuccess(int adType,Map<String, Object> dataMap);
    /**
     * 请求失败
     */
    public void onRequestFailed(int errorCode,ValretixAdsError errorMsg);
}
