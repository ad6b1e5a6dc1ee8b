package com.lanvelor.fnsdk.core.djpay;

import android.util.Base64;

/**
 * Base64 for the pay assistant's RSA signs.
 */
class Base64Utils {

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
