package com.valretix.common.utils;

import android.content.Context;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return ContextUtil.isNetworkConnected(context);
    }
}
