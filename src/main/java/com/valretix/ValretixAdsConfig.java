package com.valretix;

import android.os.Environment;

import java.io.File;

/**
 * This is for Valretix SDK general configuration
 * 
 * 
 */
public class ValretixAdsConfig {

    /**
     * True if needs to print log to logcat
     */
    public static boolean DEBUG_MODE = false;

    /**
     * True if the dev marker file exists on external storage
     */
    public static boolean DEV_MODE = (new File(Environment.getExternalStorageDirectory()
            .getPath(), "mobgiaddev.txt")).exists();

    /**
     * for log tag
     */
    public static final String TAG = "ValretixAds_";
    //for version
    public static final String SDK_VERSION = "3.11.0";
    public static final String PRODUCT_NAME = "ValretixAds";

    /**
     * Whether permission verification is enabled
     */
    public static final boolean VERIFY_PERMISSION = false;

    public static final String BRANDMD5 = "128A91D56276A09F9D8F26191DF92639";

    /**
     * for ads url
     */
    public static final String DSP_API = "adx/v2/dsp";
    public static final String AGGR_API = "adx/v2/intergration";

    //Store config information Life cycle 30 (minutes 60 * 1000 * 30)
    public static final long CONFIG_LIFECYCLE = (long) 30 * 60 * 1000;
    //Store an image or video Life cycle 7 (days) 24 (hour to) 60 (minutes) 60 (seconds) 1000 (ms)
    public static final long LIFECYCLE = (long) 7 * 24 * 60 * 60 * 1000;

    //Server environment mode
    public enum Mode { MODE_RELEASE, MODE_BETA, MODE_TEST}
    /**
     * Both the mode and DEV_MODE are decided once at class load, from marker files on external
     * storage.
     */
    public static Mode appMode = new File(Environment.getExternalStorageDirectory()
            .getPath(), "mobgiadtest.txt").exists() ? (Mode.MODE_TEST) : (Mode.MODE_RELEASE);
    /**
     * Changes only appMode. CONFIG_HOST and STAT_HOST were computed from appMode when the class
     * loaded and are not recomputed.
     */
    public static void setMode(Mode mode) {
        appMode = mode;
    }

    public static String CONFIG_HOST = (appMode == Mode.MODE_RELEASE) ?
            "https://apiha.adsdk.example/" : (appMode == Mode.MODE_BETA) ? "https://test-api-ha.adsdk.example/" :
            (appMode == Mode.MODE_TEST) ? "https://test-api-ha.adsdk.example/" : "https://test-api-ha.adsdk.example/";

    public static String STAT_HOST = (appMode == Mode.MODE_RELEASE) ?
            "https://statha.adsdk.example/" : (appMode == Mode.MODE_BETA) ? "https://test-stat-ha.adsdk.example/" :
            (appMode == Mode.MODE_TEST) ? "https://test-stat-ha.adsdk.example/" : "https://test-api-ha.adsdk.example/";

    //******************Storage documents path******************************//
    public static final String SDCARD_ROOT_DIR = Environment
            .getExternalStorageDirectory().getPath() + "/.skynet/v3/";

    /**
     * These defaults lack the package folder. ValretixAds.init rewrites all of them to include it, so
     * values read before init point one level higher.
     */
    public static String AD_ROOT_PATH = SDCARD_ROOT_DIR + "valretix/";
    public static String AD_INTERSTITIAL_ROOT_PATH = AD_ROOT_PATH + "Interstitial/";
    public static String AD_SPLASH_ROOT_PATH = AD_ROOT_PATH + "Splash/";
    public static String AD_VIDEO_ROOT_PATH = AD_ROOT_PATH + "Video/";
    public static String AD_HTML_ROOT_PATH = AD_ROOT_PATH + "Html/";
    public static String AD_APK_ROOT_PATH = AD_ROOT_PATH + "Apk/";
    public static String AD_NATIVE_ROOT_PATH = AD_ROOT_PATH + "Native/";
    public static String AD_NATIVE_PLATFORM_PATH = AD_NATIVE_ROOT_PATH + "Platform/";

    public static boolean lenovoStatus = false;
    public static boolean mobvistaStatus = false;
    public static boolean oppoStatus = false;
    public static boolean vivoStatus = false;
    public static boolean toutiaoStatus = false;
    public static boolean adviewStatus = true;

    public static final String INTERSTITIAL = "interstitial";
    public static final String VIDEO = "video";
    public static final String SPLASH = "splash";
    public static final String PRIORIT = "priorit";
    /**
     * These are the keys of ClientProperties.sdkMap. Native entries are matched by prefix, which
     * is why "dspnative" must not start with "native".
     */
    public static final String NATIVE = "native";
    public static final String DSP_NATIVE = "dspnative";
    public static final String DSP_VIDEO = "dspvideo";
    public static final String DSP_INTERSTITIAL = "dspinterstitial";
    /**
     * 默认展拙位颜色
     */
    public static final String DEFAULT_COLOR = "#F2CA0B";
    /**
     * 默认支持网络
     */
    public static final int DEFAULT_SUPPORT_NETWORK = 1;
    public static final int TYPE_ADX = 1;
    public static final int TYPE_AGGR = 2;
    public static final int RETRY_LIMIT = 3;

    //Finishing state of controller The waiting loaded
    public static final int STATUS_CODE_INIT = 0;
    //Finishing state of controller Has been loaded loading
    public static final int STATUS_CODE_LOADING = 1;
    //Finishing state of controller Preloading complete can show ready
    public static final int STATUS_CODE_READY = 2;
    //Finishing state of controller The display has been played finished
    public static final int STATUS_CODE_FINISHED = 3;
    //Finishing state of controller The failure of the preloading failed
    public static final int STATUS_CODE_FAILED = 4;

    //************************Store file************************//
    public static final String LAST_EVENT_TIME = "last_event_time";
    /**
     * Written by the 5 s heartbeat and read by the next init, which reports the previous session's
     * exit.
     */
    public static final String LAST_SESSION_ID = "last_session_id";

    /**
     * for bugly config
     */
    public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";

    /**
     * Holds only compile-time constants, so they are read as ValretixAdsConfig.KEY.NAME without an
     * instance.
     */
    public class KEY {

        // splash广告使用
        public static final String KEY_LAST_UPDATE_TIMESTAMP = "lastUpdateTimestamp";

        public static final String KEY_3RD_PARTY_INFO = "splash_3rdParthInfo";
        public static final String KEY_3RD_BLOCK_LIST = "splash_3rdBlockList";

        public static final String VIDEO_GLOBAL_CONFIG = "video_global_config";
        public static final String INTERSTITIAL_GLOBAL_CONFIG = "interstitial_global_config";
        public static final String SPLASH_GLOBAL_CONFIG = "splash_global_config";
        public static final String NATIVE_GLOBAL_CONFIG = "native_global_config";
    }

}
