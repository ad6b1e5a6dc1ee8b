/*
 * Static facade for the game build: each method forwards to the matching GameApi method with
 * GameType.GAME fixed, so callers never pass a type. The overloads without a Context fall back to
 * AppInfo.appContext, which is only set after some call with a Context has gone through GameApi.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tendcloud.tenddata.game.AppInfo;
import com.tendcloud.tenddata.game.GameApi;
import com.tendcloud.tenddata.game.GameType;

import java.util.Map;

public final class TalkingDataGA {
    public static final boolean DEBUG = false;
    private static final String LOG_TAG = "TDGA";
    public static final int PLATFORM_TYPE_NATIVE = 0;
    public static final int PLATFORM_TYPE_COCOS2DX = 1;
    public static final int PLATFORM_TYPE_UNITY = 2;
    public static final int PLATFORM_TYPE_AIR = 3;
    public static final int PLATFORM_TYPE_PHONEGAP = 4;
    /**
     * Defaults to PLATFORM_TYPE_NATIVE. It is public and not final, so any caller can change
     * it.
     */
    public static int sPlatformType = PLATFORM_TYPE_NATIVE;

    public static void setVerboseLogDisabled() {
        GameApi.disableVerboseLog();
    }

    public static Context getContext() {
        return GameApi.getContext();
    }

    public static String getAppId(Context context) {
        return GameApi.getAppId(context, GameType.GAME);
    }

    public static String getPartnerId(Context context) {
        return GameApi.getPartnerId(context, GameType.GAME);
    }

    public static void onResume(Activity activity) {
        GameApi.onResume(activity, GameType.GAME);
    }

    protected static void initWithActivity(Activity activity, String appId, String partnerId) {
        GameApi.initActivity(activity, appId, partnerId, GameType.GAME);
    }

    public static void onPause(Activity activity) {
        GameApi.onPause(activity, GameType.GAME);
    }

    /**
     * Logs a debug line under the "TDGA" tag and always returns null.
     */
    public static String callNullMethod() {
        Log.d("TDGA", "null method called");
        return null;
    }

    public static void onKill() {
        GameApi.onKill(GameType.GAME);
    }

    public static void setGlobalKV(String key, Object value) {
        GameApi.setGlobalKV(key, value, GameType.GAME);
    }

    public static void removeGlobalKV(String key) {
        GameApi.removeGlobalKV(key, GameType.GAME);
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map eventKVs) {
        GameApi.onEventWithParams(context, eventId, eventKVs, GameType.GAME);
    }

    /**
     * Both the one-argument and two-argument forms end here and use AppInfo.appContext. Before any
     * init that context may be null, and GameApi then only logs that it is missing.
     */
    public static void onEvent(String eventId, Map eventKVs) {
        onEvent(AppInfo.appContext, eventId, eventKVs);
    }

    public static String getDeviceId(Context context) {
        return GameApi.getDeviceId(context, GameType.GAME);
    }

    public static String getDeviceId() {
        // Returns null instead of calling through when no application context has been stored yet.
        return AppInfo.appContext != null ? getDeviceId(AppInfo.appContext) : null;
    }

    /**
     * Synchronized on TalkingDataGA.class, on top of GameApi's own lock, so concurrent init calls
     * made through this facade run one at a time.
     */
    public static synchronized void init(Context context, String appId, String partnerId) {
        GameApi.initSdkWithKeys(context, appId, partnerId, GameType.GAME);
    }
}
