// Stand-in for the Welvaren plugin's WeChat-pay callback handler (reached from
// com.welvaren.sdk.wxapi.WXPayEventHandlerActivity): no payment happens here; it records each
// callback in WelvarenSDK.history like EventBaseHandler.
package com.welvaren.sdk.pay;

import com.welvaren.sdk.base.handler.EventBaseHandler;

public class PayWXCallbackHandler extends EventBaseHandler {
    private static PayWXCallbackHandler instance;

    public static synchronized PayWXCallbackHandler getInstance() {
        if (instance == null) instance = new PayWXCallbackHandler();
        return instance;
    }
}
