// Stand-in for the KakaoTalk share plug-in's config (an outside SDK): its plug-in id.
package com.lanvelor.fnsdk.share.kakao;

public class FNShareConfig {
    public static String fn_pluginId = "kakao";
}
