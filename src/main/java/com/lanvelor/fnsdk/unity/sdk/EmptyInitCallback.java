package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

/**
 * Passed to a registered init and ignores every code, message and param it is given.
 */
class EmptyInitCallback implements FNBack {
    final CustomApi api;

    EmptyInitCallback(CustomApi api) {
        this.api = api;
    }

    @Override
    public void onBack(int code, String msg, FNParam param) {
    }
}
