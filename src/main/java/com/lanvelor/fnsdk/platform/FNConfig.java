/*
 * Holds the game id, platform id and platform tag as mutable statics that parseToUser reads into
 * the login ext JSON.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfig
{
    //====以下是demo包用的占位符，由渠道适配器在构造时覆盖====
    public static String fn_gameId = "0"; //游戏id
    public static String fn_platformId = "0"; //渠道id
    public static String fn_platformTag = "demo"; //渠道标识
    //========================================
}
