/*
 * Background step of the history-order flow: run() recomputes the order-list signature from the
 * reply JSON and checks it against the server's sign with the manager's secretKey. It then posts
 * the result to the manager's activity UI thread, where HistoryOrderUiRunnable reports it to the
 * listener.
 */
package com.lanvelor.fnsdk.core.djpay;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.json.JSONObject;

class HistoryOrderThread extends Thread {

    HistoryOrderThread(HistoryOrderCallback pojo, JSONObject jsonResult, String sign,
            SsjjFNListener listener, SsjjFNParams params) {
        this.owner = pojo;
        this.object = jsonResult;
        this.sign = sign;
        this.listener = listener;
        this.params = params;
    }

    final HistoryOrderCallback owner;
    private final String sign;
    private final SsjjFNListener listener;
    private final SsjjFNParams params;
    private final JSONObject object;

    @Override
    public void run() {
        final String signStr = owner.manager.signOrderResponse(object);

        final boolean verifySign = owner.manager.verifySign(sign, owner.manager.secretKey, signStr);
        owner.manager.activity.runOnUiThread(new HistoryOrderUiRunnable(this, listener, verifySign,
                params, object));
    }

}
