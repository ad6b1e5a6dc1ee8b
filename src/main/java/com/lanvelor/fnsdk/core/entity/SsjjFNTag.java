/*
 * Shared constants: result codes for listener callbacks, names of common platform functions and
 * channel-specific API calls, exit choices, and the login-failure message.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.lang.SsjjFNLang;

public class SsjjFNTag {
    
    /**
     * These match the literal codes the pay callbacks pass to their listeners: 0 for success and 1
     * for failure.
     */
    public static final int CODE_SUCCEED = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_CANCEL = 2;
    
    /**
     * The name strings are static but not final, so any code can reassign them at runtime and
     * every later reader sees the new value.
     */
    public static String FUNC_showUserCenter = "showUserCenter";
    public static String FUNC_showGameCenter = "showGameCenter";
    public static String FUNC_showFloatBar = "showFloatBar";
    public static String FUNC_hideFloatBar = "hideFloatBar";
    public static String FUNC_logout = "logout";
    public static String FUNC_switchUser = "switchUser";
    public static String FUNC_showBBS = "showBBS";
    public static String FUNC_showPlatformExitDialog = "showPlatformExitDialog";

    // ucSDK 的接口
    public static String API_ucShowVipPage = "ucShowVipPage";
    
    // qihooSDK 的接口
    public static String API_qihooRegRealName = "qihooRegRealName";
    public static String API_qihooQueryAntiAddiction = "qihooQueryAntiAddiction";
    public static String API_qihooShare = "qihooShare";

    // yybSDK 的接口
    public static String API_yybShare = "yybShare";
    public static String API_yybShareWithPhoto = "yybShareWithPhoto";
    
    public static String API_cwNearbyUser = "cwNearbyUser";
    
    public static String API_gfanModifyUser = "gfanModifyUser";
    public static String API_gfanIsLoginGuest = "gfanIsLoginGuest";
    
    public static String API_wxLogin = "wxLogin";
    
    // momoSDK 的接口
    public static String API_momoFeedback = "momoFeedback";
    public static String API_momoGetUserInfo = "momoGetUserInfo";
    public static String API_momoGetShareWithUiItent = "momoGetShareWithUiItent";
    public static String API_momoGetFriendList = "momoGetFriendList";
    public static String API_momoShareToFeed = "momoShareToFeed";
    public static String API_momoShowUserCenterLogo = "momoShowUserCenterLogo";
    public static String API_momoHideUserCenterLogo = "momoHideUserCenterLogo";
    public static String API_momoShareToFriend = "momoShareToFriend";
    public static String API_momoShowUserCenter = "API_momoShowUserCenter";
    
    public static String EXIT = "exit";
    public static String CONTINUE = "continue";
    
    /**
     * Computed once when the class initializes. The empty-string concatenation turns the message
     * into a String, so later changes to the source value are not reflected here.
     */
    public static String LOGIN_FAILED = "" + SsjjFNLang.MSG_LOGIN_FAIL;
}
