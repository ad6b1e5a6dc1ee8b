package com.valretix.adutil.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.common.utils.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdUtils {

    private static final String KEY_FIRST_DAY = "first_launch_day";

    /**
     * A user is new on the day the SDK first ran on this device.
     */
    public static boolean isNewUser(Context context) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String firstDay = PrefUtil.getString(KEY_FIRST_DAY);
        if (TextUtils.isEmpty(firstDay)) {
            PrefUtil.putString(KEY_FIRST_DAY, today);
            return true;
        }
        return today.equals(firstDay);
    }
}
