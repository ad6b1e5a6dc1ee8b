package com.valretix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the SDK's SharedPreferences file, opened once by getInstance.
 */
public class PrefUtil {

    private static PrefUtil sInstance;
    private static SharedPreferences sPrefs;

    private PrefUtil() {
    }

    public static synchronized PrefUtil getInstance(Context context, String name) {
        if (sInstance == null) {
            sInstance = new PrefUtil();
        }
        sPrefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        return sInstance;
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return sPrefs == null ? def : sPrefs.getString(key, def);
    }

    public static int getInt(String key) {
        return sPrefs == null ? 0 : sPrefs.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        if (sPrefs != null) sPrefs.edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        if (sPrefs != null) sPrefs.edit().putString(key, value).apply();
    }

    public static void delete(String key) {
        if (sPrefs != null) sPrefs.edit().remove(key).apply();
    }
}
