/*
 * Static Unity entry points for the extension API. Each method passes its arguments unchanged to
 * CustomApi.getInstance() and returns its answer, so all behaviour, including which instance that
 * call returns, is decided there.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

/**
 * 扩展Unity平台独有的静态函数
 */
public class FNCustomUnity {

    //  初始化使用， unity中接收回调
    public static void init(FNParam param, FNBack back) {
        CustomApi.getInstance().init(param, back);
    }
    //  调用扩展接口， unity中接收回调
    public static String invoke(String api, String param) {
        return CustomApi.getInstance().invoke(api, param);
    }
    // 是否支持该扩展函数
    public static boolean isSupport(String api) {
        return CustomApi.getInstance().isSupport(api);
    }
    // 设置默认 通知平台 扩展消息到 游戏
    public static boolean setCallbackDefault(String methodName, String gameObjectName) {
        return CustomApi.getInstance().setCallbackDefault(methodName, gameObjectName);
    }

}
