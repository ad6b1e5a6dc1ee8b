package com.lanvelor.fnsdk.tool.ledou_adv;

public class FNToolConfig {	
	// 初始化配置
	// 应用与广告资源

	public static String fn_pluginId = "96";
	public static String fn_pluginTag = "ledou_adv";
	/**
	 * appKey goes to ValretixAds.init. videoBlockId is the only block shown or checked.
	 */
	public static String appKey = "YOUR_VALRETIX_APP_KEY";
	public static String videoBlockId = "YOUR_VIDEO_BLOCK_ID";

}
