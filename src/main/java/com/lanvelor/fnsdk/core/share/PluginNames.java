package com.lanvelor.fnsdk.core.share;

/** 分享组件名称 */
final class PluginNames {

	/** 插件名集合 */
	public static String plugins = "wechat|tencent|weibo|facebook|vk|kakao";
}
