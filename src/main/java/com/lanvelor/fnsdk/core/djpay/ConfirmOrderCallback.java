/*
 * Handles the server reply to an order-confirm request and reports the outcome to the listener.
 * onResponse parses the JSON body, where code 1 means the server accepted the order. It then
 * compares the reply's sign field with a signature the manager computes from the same JSON using
 * its secretKey. The listener gets 0 only when that check passes, and 1 otherwise.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmOrderCallback extends SsjjFNDjPayManager.PayCallback {

    private final SsjjFNListener listener;
    private final SsjjFNParams params;
    final SsjjFNDjPayManager manager;

    /**
     * outer is the manager that owns the PayCallback instance, while pojo is the manager used
     * later for signing and verifying.
     */
    ConfirmOrderCallback(SsjjFNDjPayManager outer, SsjjFNDjPayManager pojo, Context context,
            Map<String, String> param, SsjjFNListener listener, SsjjFNParams params) {
        // PayCallback is an inner class, so it is built on the enclosing manager
        outer.super(context, param);
        this.manager = pojo;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void onResponse(final String response) {
        try {
            JSONObject jsonResult = new JSONObject(response);
            int code = jsonResult.getInt("code");
            if (code == 1) {

                final String serverSign = jsonResult.getString("sign");
                final String signStr = manager.signResponse(jsonResult, 2);

                // The confirm path signs via signResponse(..., 2). The history path uses
                // signOrderResponse instead.
                boolean verifySign = manager.verifySign(serverSign, manager.secretKey, signStr);

                if (verifySign) {
                    if (listener != null) {
                        listener.onCallback(0, "确认订单成功", params);
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, "sign校验失败!", params);
                    }
                }
            } else {
                String msg = jsonResult.getString("msg");
                // For example, a reply with code 3 and msg "x" reaches the listener as "err code:
                // 3, msg: x".
                String msgStr = "err code: " + code + ", msg: " + msg;

                if (listener != null) {
                    listener.onCallback(1, msgStr, params);
                }
            }
        } catch (JSONException e) {
            // Invalid JSON or any missing key ends here with an empty message, including a success
            // reply that has no sign.
            if (listener != null) {
                listener.onCallback(1, "", params);
            }
        }
    }

}
