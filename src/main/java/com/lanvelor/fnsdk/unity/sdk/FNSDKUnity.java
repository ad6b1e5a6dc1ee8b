/*
 * Static Unity entry points for the core SDK. Each method passes its arguments unchanged to
 * SdkApi.getInstance() and returns its answer. FNUnityActivity calls init to start the SDK.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class FNSDKUnity {
	//  初始化使用， unity中接收回调
	public static void init(FNParam param, FNBack back) {
		SdkApi.getInstance().init(param, back);
	}
	//  调用FNSDK接口， unity中接收回调
	public static String invoke(String api, String param) {
		return SdkApi.getInstance().invoke(api, param);
	}
	// 是否支持该FNSDK函数
	public static boolean isSupport(String api) {
		return SdkApi.getInstance().isSupport(api);
	}
	// 设置默认 通知平台 SDK消息到 游戏
	public static boolean setCallbackDefault(String methodName, String gameObjectName) {
		return SdkApi.getInstance().setCallbackDefault(methodName, gameObjectName);
	}
	
}
