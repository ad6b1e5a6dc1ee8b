/*
 * Holds constants for each ad platform: a display name, an SDK version string, and fully qualified
 * class names in the third-party SDKs. Most versions are read from Versions, so changing a value
 * there changes it here. The class names are plain strings rather than class references. Code such
 * as InMobiWrapper resolves them with Class.forName, so a missing SDK shows up as
 * ClassNotFoundException at lookup rather than as a build error.
 */
package com.valretix.platform.core;

/**
 * 广告平台配置.
 *
 */
public final class PlatformConfigs
{

    // ---------------- Aliyun. ----------------

    /**
     * Valretix Aliyun platform.
     */
    public interface Aliyun
    {

        /**
         * Name
         */
        String NAME = "Aliyun";

        /**
         * version
         */
        String VERSION = Versions.ALIYUN_VERSION;

        /**
         * SDK Core class
         * 初始化类
         */
        String CLASS_NAME_SDK = "cn.sirius.nga.NGASDK";

        /**
         * properties
         * 插屏属性类
         */
        String CLASS_NAME_INSERT_PROPERTIES = "cn.sirius.nga.properties.NGAInsertProperties";

        /**
         * View
         * 插屏视图类
         */
        String CLASS_NAME_INTERSTITIAL = "cn.sirius.nga.properties.NGAInsertController";

        /**
         * properties
         * 视频属性类
         */
        String CLASS_NAME_VIDEO_PROPERTIES = "cn.sirius.nga.properties.NGAVideoProperties";

        /**
         * View
         * 视频视图类
         */
        String CLASS_NAME_VIDEO = "cn.sirius.nga.properties.NGAVideoController";
    }




    // ---------------- OPPO. ----------------

    /**
     * Valretix OPPO platform.
     */
    public interface OPPO
    {

        /**
         * Name
         */
        String NAME = "Oppo";

        /**
         * Name
         */
        String NAME_VIDEO_YS = "Oppo_YS";


        /**
         * SDK Core version
         */
        String VERSION = Versions.OPPO_VERSION;


        /**
         * Ad class
         */
        String CLASS_NAME_VIDEO = "com.oppo.mobad.api.ad.RewardVideoAd";

        /**
         * Ad class
         */
        String CLASS_NAME_INTERSTITIAL = "com.oppo.mobad.api.ad.InterstitialAd";

        /**
         * Ad class
         */
        String CLASS_NAME_SPLASH = "com.oppo.mobad.api.ad.SplashAd";

        /**
         * Same class name as CLASS_NAME_NATIVE, so the YS splash variant resolves to the native ad
         * class.
         */
        String CLASS_NAME_SPLASH_YS = "com.oppo.mobad.api.ad.NativeAd";



        /**
         * Ad class
         */
        String CLASS_NAME_NATIVE = "com.oppo.mobad.api.ad.NativeAd";
    }


    // ---------------- Vivo. ----------------

    /**
     * Valretix Vivo platform.
     */
    public interface Vivo
    {

        String NAME = "Vivo";
        /**
         * Read from Versions.VIVO_VERSION, so the two always match.
         */
        String VERSION = Versions.VIVO_VERSION;

        String CLASS_NAME_SPLASH = "com.vivo.mobilead.splash.VivoSplashAd";

        /**
         * Names the manager class rather than an ad class, unlike the splash and native entries.
         */
        String CLASS_NAME_INTERSTITIAL = "com.vivo.mobilead.manager.VivoAdManager";

        String CLASS_NAME_NATIVE = "com.vivo.mobilead.nativead.VivoNativeAd";


    }



    // ---------------- AdView. ----------------
    /**
     * Valretix AdView platform.
     */
    public interface AdView
    {
        /**
         * AdView carries only a name and a version, with no class names.
         */
        String NAME = "Adview";
        String VERSION = Versions.ADVIEW_VERSION;
    }




    // ---------------- YuMi. ----------------

    /**
     * Valretix YuMi platform.
     */
    public interface Yumi
    {

        String NAME = "Yumi";
        String VERSION = Versions.YUMI_VERSION;
        /**
         * The string is split across two lines only for length.
         */
        String CLASS_NAME_INTERSTITIAL =
                "com.yumi.android.sdk.ads.publish.YumiInterstitial";
        String CLASS_NAME_VIDEO =
                "com.yumi.android.sdk.ads.publish.YumiMedia";
    }














    // ---------------- Lm Joy. ----------------

    /**
     * Valretix LmJoy platform.
     */
    public interface LmJoy
    {

        /**
         * LmJoy keeps separate interstitial and video versions.
         */
        String NAME = "Lmjoy";
        String CHANEL_ID = "default";
        String CLASS_NAME_INTERSTITIAL = "";
        String CLASS_NAME_VIDEO = "com.lm.videosdkshell.VideoSdk";
        /**
         * A literal here, while VIDEO_VERSION comes from Versions.
         */
        String INSERT_VERSION = "7.4.0.0";
        String VIDEO_VERSION = Versions.LMJOY_VERSION;
    }


    // ---------------- InMobi. ----------------

    /**
     * Valretix InMobi platform.
     */
    public interface InMobi
    {
        String NAME = "Inmobi";

        /**
         * A literal rather than a value read from Versions, so it is not tied to
         * Versions.INMOBI_VERSION.
         */
        String VERSION = "7.1.1";

        /**
         * 最大重新请求次数
         */
        int MAX_RELOAD_COUNT = 3;

        String CLASS_NAME_INMOBISDK = "com.inmobi.sdk.InMobiSdk";

        /**
         * Uses the '$' binary name of the nested LogLevel enum, which Class.forName needs for
         * inner classes.
         */
        String CLASS_NAME_INMOBISDK_LOGLEVEL = "com.inmobi.sdk.InMobiSdk$LogLevel";

        String CLASS_NAME_INTERSTITIAL = "com.inmobi.ads.InMobiInterstitial";

        /**
         * Video reuses the interstitial class, so both ad types resolve to one InMobi type.
         */
        String CLASS_NAME_VIDEO = "com.inmobi.ads.InMobiInterstitial";

        String CLASS_NAME_SPLASH = "com.inmobi.ads.InMobiNative";

        /**
         * Splash and native both resolve to the InMobi native class.
         */
        String CLASS_NAME_NATIVE = "com.inmobi.ads.InMobiNative";
    }
}
