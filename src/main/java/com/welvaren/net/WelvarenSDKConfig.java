/*
 * Constant keys and string values for SDK configuration, where values are the text true or false
 * or a position code.
 */
package com.welvaren.net;

/**
 * SDK配置项
 */
public class WelvarenSDKConfig
{
	public static final String VALUE_TRUE = "true";
	
	public static final String VALUE_FALSE = "false";
	
	/**
	 * 切换账户后是否需要重启
	 */
	public static final String KEY_REBOOT_WHEN_SWITCH_USER = "reboot_when_switch_user";
	/**
	 * 角色选择或者切换后页面切换账户按钮位置
	 */
	public static final String KEY_SWITCH_USER_POSITION = "switch_user_position";
	
	/**
	 * Position codes for switch_user_position: none, left or right.
	 */
	public static final String VALUE_NONE = "0";
	
	public static final String VALUE_LEFT = "1";
	
	public static final String VALUE_RIGHT = "2";

	/**
	 * 登录弹出浮标时是否显示toast（获取登录信息中）
	 */
	public static final String KEY_HIDE_LOGIN_TOAST = "hide_login_toast";

	/**
	 * Hiding maps to true and showing to false, so hide_login_toast is read as a boolean string.
	 */
	public static final String VALUE_HIDE_TOAST = VALUE_TRUE;

	public static final String VALUE_SHOW_TOAST = VALUE_FALSE;

	/**
	 * The private constructor leaves the class as a holder of constants only.
	 */
	private WelvarenSDKConfig()
	{

	}

}
