// Stand-in for the Facebook share plug-in's config (an outside SDK): its plug-in id.
package com.lanvelor.fnsdk.share.facebook;

public class FNShareConfig {
    public static String fn_pluginId = "facebook";
}
