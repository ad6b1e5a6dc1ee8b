/*
 * Static Unity entry points for chat. Each call goes to the single ChatUnityApi instance, so the
 * callback target set by setCallbackDefault is shared by every chat call.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatParam;

public class FNChatUnity {
	//  初始化使用， unity中接收回调
	public static void init(ChatParam param, ChatBack back) {
		ChatUnityApi.getInstance().init(param, back);
	}
	//  调用FNChat接口， unity中接收回调
	public static String invoke(String api, String param) {
		return ChatUnityApi.getInstance().invoke(api, param);
	}
	// 是否支持该FNChat函数
	public static boolean isSupport(String api) {
		return ChatUnityApi.getInstance().isSupport(api);
	}
	// 设置默认 通知平台 Chat消息到 游戏
	public static boolean setCallbackDefault(String methodName, String gameObjectName) {
		return ChatUnityApi.getInstance().setCallbackDefault(methodName, gameObjectName);
	}
}
