/*
 * Receives the result of ChatKit.init for ChatUnityApi.init. It first notifies the caller's
 * listener, then stores the code, message and data in the shared initState and fires it. This way
 * a listener attached through setCallbackInitState gets the same result.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatParam;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class InitCallback extends ChatUnityApi.UnityChatBack {
    final InitRunnable runnable;
    private final ChatBack back;

    InitCallback(InitRunnable runnable, ChatUnityApi outer, String apiName, FNParam param, ChatBack back) {
        outer.super(apiName, param);
        this.runnable = runnable;
        this.back = back;
    }

    @Override
    public void onBack(int code, String msg, ChatParam param) {
        if (this.back != null) {
            this.back.onBack(code, msg, param);
        }

        this.runnable.outer.initState.code = code;
        this.runnable.outer.initState.message = msg;
        this.runnable.outer.initState.param = param;
        this.runnable.outer.initState.fire();
    }
}
