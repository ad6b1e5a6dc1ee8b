/*
 * Deferred chat init posted by ChatUnityApi.init. When run, it calls ChatKit.init with the chat
 * params and an InitCallback built from the FNParam copy. That callback carries the caller's
 * callback id and updates initState.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatKit;
import com.lanvelor.chat.sdk.kit.ChatParam;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class InitRunnable implements Runnable {
    final ChatUnityApi outer;
    private final ChatParam chatParam;
    private final FNParam fnParam;
    private final ChatBack back;

    InitRunnable(ChatUnityApi outer, ChatParam chatParam, FNParam fnParam, ChatBack back) {
        this.outer = outer;
        this.chatParam = chatParam;
        this.fnParam = fnParam;
        this.back = back;
    }

    @Override
    public void run() {
        ChatKit.init(this.chatParam, new InitCallback(this, this.outer, "init", this.fnParam, this.back));
    }
}
