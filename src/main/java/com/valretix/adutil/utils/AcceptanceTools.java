package com.valretix.adutil.utils;

import com.valretix.common.utils.LogUtil;

/**
 * Dev-mode record of the configs the server sent, for checking a setup.
 */
public class AcceptanceTools {

    private static final String TAG = "ValretixAds_AcceptanceTools";
    private static AcceptanceTools sInstance;
    private final StringBuilder mConfigInfo = new StringBuilder();

    public static synchronized AcceptanceTools getInstance() {
        if (sInstance == null) {
            sInstance = new AcceptanceTools();
        }
        return sInstance;
    }

    public synchronized void setConfigInfo(String info) {
        mConfigInfo.append(info);
        LogUtil.i(TAG, info);
    }

}
