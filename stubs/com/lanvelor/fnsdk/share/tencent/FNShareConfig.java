// Stand-in for the QQ share plug-in's config (an outside SDK): its plug-in id.
package com.lanvelor.fnsdk.share.tencent;

public class FNShareConfig {
    public static String fn_pluginId = "tencent";
}
