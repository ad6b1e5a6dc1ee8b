package com.valretix.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A device id that stays the same across launches: the Android id, else a random id kept in prefs.
 */
public class UDIDUtil {

    private static final String KEY = "valretix_udid";

    public static String getUdid(Context context) {
        String id = SystemUtil.getAndroidId(context);
        if (!TextUtils.isEmpty(id)) {
            return StringUtil.md5(id);
        }
        id = PrefUtil.getString(KEY);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            PrefUtil.putString(KEY, id);
        }
        return id;
    }
}
