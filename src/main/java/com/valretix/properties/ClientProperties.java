package com.valretix.properties;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the SDK: app key, context, session and the live ad objects.
 */
public class ClientProperties {

    /**
     * Ad objects by ValretixAdsConfig key ("video", "dspvideo", "native" + blockId ...), told of
     * connectivity changes by ValretixAds.
     */
    public static Map<String, Object> sdkMap = new ConcurrentHashMap<>();

    /**
     * The sdkMap keys of the native ad objects.
     */
    public static List<String> nativeName = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Server time minus local time, in ms.
     */
    public static long sDraftTime = 0;

    public static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static long sLandingTime;
    private static String sSessionId;
    private static String sAppKey;
    private static Context sApplicationContext;

    public static void setLandingTime() {
        sLandingTime = System.currentTimeMillis();
    }

    public static long getLandingTime() {
        return sLandingTime;
    }

    public static void setSessionId() {
        sSessionId = UUID.randomUUID().toString().replace("-", "");
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void onDestroy() {
        sdkMap.clear();
        nativeName.clear();
    }
}
