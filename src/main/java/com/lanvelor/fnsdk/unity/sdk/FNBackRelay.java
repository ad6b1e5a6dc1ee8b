/*
 * Passes an FNSDK result from fnchat_init to Unity, then records it as the chat init state. The
 * Unity callback runs first. Then initState is updated and fire replays the result to any listener
 * attached through setCallbackInitState. A null param becomes an empty ChatParam.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatParam;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class FNBackRelay implements FNBack {
    final ChatUnityApi outer;
    private final ChatUnityApi.UnityChatBack chatBack;

    FNBackRelay(ChatUnityApi outer, ChatUnityApi.UnityChatBack chatBack) {
        this.outer = outer;
        this.chatBack = chatBack;
    }

    @Override
    public void onBack(int code, String msg, FNParam param) {
        ChatParam p = new ChatParam();
        if(param != null){
            p.fromJson(param.toJson());
        }

        this.chatBack.onBack(code, msg,p);
        this.outer.initState.code = code;
        this.outer.initState.message = msg;
        this.outer.initState.param = p;
        this.outer.initState.fire();
    }
}
