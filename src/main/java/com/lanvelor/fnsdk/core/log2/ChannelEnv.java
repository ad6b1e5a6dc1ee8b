/*
 * Holds process-wide static channel, device and SDK fields that the log2 code shares:
 * ChannelGetter fills them, and DataCFImpl and RequestParamFiller copy them into each report.
 * There is no synchronisation or default here, so every field starts as null.
 */
package com.lanvelor.fnsdk.core.log2;

public class ChannelEnv {

    public static String aid;
    public static String oid;
    public static String ssrc;
    public static String skwid;
    public static String loginType;
    public static String sdkVer;
    public static String osVer;
    public static String appVer;
    public static String cid;
    public static String operatorName;
    public static String networkName;
    public static String pkg;
    public static String deviceName;
    public static String screen;
    public static String os;
    public static String deviceId;
    public static String fngid;
    public static String fnpid;
    public static String fnptag;
    public static String fngtag;
    public static String fnchannel;
    public static String projectId;

}
