// Stand-in for the 微信 share plug-in's config (an outside SDK): its plug-in id.
package com.lanvelor.fnsdk.share.wechat;

public class FNShareConfig {
    public static String fn_pluginId = "wechat";
}
