// Stand-in for the VK share plug-in's config (an outside SDK): its plug-in id.
package com.lanvelor.fnsdk.share.vk;

public class FNShareConfig {
    public static String fn_pluginId = "vk";
}
