/*
 * Static settings for FNAdapter4399Hezi_dj: ids and tag copied into FNConfig by its constructor,
 * client id and key used by FNAdapterJmLib's Welvaren init, and game key, name, orientation and
 * excess flag given to OperateCenterConfig.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfig4399Hezi_dj
{
    //以下信息需更改为平台申请得到的有效信息
    public static String fn_gameId = "YOUR_GAME_ID";
    public static String fn_platformId = "798";
    
    // 渠道标识
    public static String fn_platformTag = "4399hz_dj";
    
    //以下信息需更改为平台申请得到的有效信息
    public static String CLIENT_ID = "YOUR_CLIENT_ID";
    public static String CLIENT_KEY = "YOUR_CLIENT_KEY";

    public static String gameKey = "YOUR_GAME_KEY"; // 4399申请的key
    public static String gameName = "沙盒"; // 游戏名称
    
    // 是否横屏
    public static boolean isLandscape = true;
    
    // 是否支持超额充值，不支持的话设置为false
    public static boolean isSupportExcess = false;
}
