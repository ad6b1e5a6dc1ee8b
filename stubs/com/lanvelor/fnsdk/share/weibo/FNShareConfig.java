// Stand-in for the 微博 share plug-in's config (an outside SDK): its plug-in id.
package com.lanvelor.fnsdk.share.weibo;

public class FNShareConfig {
    public static String fn_pluginId = "weibo";
}
