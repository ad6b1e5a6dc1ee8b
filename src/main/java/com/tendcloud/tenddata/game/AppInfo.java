package com.tendcloud.tenddata.game;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide application state: the application context and the ids given at init.
 */
public final class AppInfo {
    /** The latest application context any GameApi call brought in. */
    public static Context appContext;
    /** The application context of the last init; null until the SDK is initialized. */
    public static Context context;
    /** Set once TDGAAccount has loaded the stored account in this process. */
    public static final AtomicBoolean accountLoaded = new AtomicBoolean(false);

    static String appId;
    static String partnerId;

    public static String getAppId(Context context, GameType type) {
        return appId;
    }

    public static String getPartnerId(Context context, GameType type) {
        return partnerId;
    }
}
