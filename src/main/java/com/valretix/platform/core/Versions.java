package com.valretix.platform.core;

/**
 * 项目中的 SDK platform 版本信息.
 */
public final class Versions
{

    // ---------------- 开发配置.  ----------------

    /**
     * 当前开发 Valretix 的版本.
     */
    public static final String VALRETIX_VERSION = "3.11.0";

    // ---------------- 自建广告平台. ----------------

    /**
     * 当前 Lenovo 的版本.
     */
    public static final String LENOVO_VERSION = "3.3";

    /**
     * 当前 Yezi 的版本.
     */
    public static final String YEZI_VERSION = "3.4.6";

    /**
     * 当前 Dianyun 的版本.
     */
    public static final String DIANYUN_VRESION= "4.2.2";

    /**
     * 当前 Oppo 的版本.
     */
    public static final String OPPO_VRESION = "2.6.3";

    /**
     * 当前 Vivo 的版本.
     */
    public static final String VIVO_VERSION = "2.4.1";


    // ---------------- 第三方渠道广告. ----------------

    /**
     * 当前 Gdt 版本.
     */
    public static final String GDT_VERSION = "4.18.569";

    /**
     * 当前 LmJoy 版本.
     */
    public static final String LMJOY_VERSION = "4.0.8";

    /**
     * 当前 XiaoMi 版本.
     */
    public static final String XIAO_MI_VERSION = "20170622";

    /**
     * 当前 UNITY 版本.
     */
    public static final String UNITY_VERSION = "2.1.0";

    /**
     * 当前 TouTiao 版本.
     */
    public static final String TOU_TIAO_VERSION = "1.9.3";

    /**
     * 当前 KinGSoft 版本.
     */
    public static final String KINGSOFT_VERSION = "4.0.3";

    /**
     * 当前 Meizu 版本.
     */
    public static final String MEIZU_VERSION = "2.3.1";

    /**
     * 当前 DoMob 版本.
     */
    public static final String DOMOB_VIDEO_VERSION = "1.1.2";

    /**
     * 当前 Uniplay 版本.
     */
    public static final String UNIPLAY_VERSION = "5.7.4";

    /**
     * 当前 Yumi 版本.
     */
    public static final String YUMI_VERSION = "3.0.2.1";

    /**
     * 当前 Mobvista版本.
     */
    public static final String MOBVISTA_VERSION = "8.7.4";

    /**
     * 当前 Facebook版本.
     */
    public static final String FACEBOOK_VERSION = "4.13.2";

    /**
     * 当前 CentrixLink版本.
     */
    public static final String CENTRIXLINK_VERSION = "2.5.2";

    /**
     * 当前 InMobi版本.
     */
    public static final String INMOBI_VERSION = "6.1.1";

    /**
     * 当前ONE-WAY版本
     */
    public static final String ONE_WAY_VERSION = "1.3.0";

    /**
     * 当前 Tapjoy版本.
     */
    public static final String TAP_JOY_VERSION = "11.11.0";

    /**
     * 当前 Adcolony版本
     */
    public static final String ADCOLONY_VERSION = "3.2.0";

    /**
     * 当前 admob版本
     */
    public static final String ADMOB_VERSION = "11.0.4";

    /**
     * 当前 Vungle版本
     */
    public static final String VUNGLE_VERSION = "5.1.0";

    /**
     * 当前 Chartboost版本
     */
    public static final String CHARTBOOST_VERSION = "6.5.1";

    /**
     * 当前 Applovin版本
     */
    public static final String APPLOVIN_VERSION = "7.3.1";

    /**
     * 当前 ironsource版本
     */
    public static final String IRON_SOURCE_VERSION = "6.7.3";

    /**
     * 当前 youlan版本
     */
    public static final String YOULAN_VERSION = "1.0.6";

    /**
     * 当前 Gionee版本
     */
    public static final String GIONEE_VERSION = "1.7.6.e";

    /**
     * 当前 Oppo版本.
     */
    public static final String OPPO_VERSION = "2.6.3";

    /**
     * 当前 Adview版本.
     */
    public static final String ADVIEW_VERSION = "3.4.2";

    /**
     * 当前 Aliyun版本.
     */
    public static final String ALIYUN_VERSION = "2.2.52";

    /**
     * 当前 阿里游戏版本.
     */
    public static final String ALIGAME_VERSION = "2.2.52";
}
