// Stand-in for the InMobi ad SDK (com.inmobi): only what the adapters in com.valretix.platform call;
// it serves a stand-in ad and reports through the registered listener.
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;

/** Called by reflection from InMobiWrapper. Ads load only after init with an account id. */
public class InMobiSdk {

    public enum LogLevel { NONE, ERROR, DEBUG }

    private static String sAccountId;
    private static LogLevel sLogLevel = LogLevel.NONE;

    public static void init(Context context, String accountId) {
        if (context == null || TextUtils.isEmpty(accountId)) {
            throw new IllegalArgumentException("InMobi init needs a context and an account id");
        }
        sAccountId = accountId;
    }

    public static void setLogLevel(LogLevel logLevel) {
        sLogLevel = logLevel;
    }

    /** Whether init has run; the ad classes of the stand-in check it. */
    public static boolean isInitialized() {
        return sAccountId != null;
    }
}
