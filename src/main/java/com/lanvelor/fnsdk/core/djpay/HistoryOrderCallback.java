/*
 * Handles the server reply to a history-order request. On code 1, signature checking is handed to
 * a HistoryOrderThread so it runs off the calling thread. That thread then posts a UI-thread
 * runnable, which calls parseOrders to store the order list in params before success is reported.
 * Non-1 codes and unparseable replies go straight to the listener with code 1.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HistoryOrderCallback extends SsjjFNDjPayManager.PayCallback {

    private final SsjjFNListener listener;
    private final SsjjFNParams params;
    final SsjjFNDjPayManager manager;

    HistoryOrderCallback(SsjjFNDjPayManager outer, SsjjFNDjPayManager pojo, Context context,
            Map<String, String> param, SsjjFNListener listener, SsjjFNParams params) {
        // PayCallback is an inner class, so it is built on the enclosing manager
        outer.super(context, param);
        this.manager = pojo;
        this.listener = listener;
        this.params = params;
    }

    /**
     * Turns each element of the reply's data array into a params object with camel-case keys, for
     * example order_id becomes orderId and amount becomes price. The list is then stored under
     * "list" in the given params.
     */
    void parseOrders(SsjjFNParams params, JSONObject jsonResult) {
        List<SsjjFNParams> list = new ArrayList<SsjjFNParams>();
        try {
            JSONArray jsonArray = jsonResult.getJSONArray("data");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonOrder = jsonArray.getJSONObject(i);

                SsjjFNParams order = new SsjjFNParams();
                order.add("orderId", jsonOrder.getString("order_id"));
                order.add("gameId", jsonOrder.getString("game_id"));
                order.add("serverId", jsonOrder.getString("server_id"));
                order.add("fnpid", jsonOrder.getString("fnpid"));
                order.add("uid", jsonOrder.getString("uid"));
                order.add("payWay", jsonOrder.getString("pay_way"));
                order.add("price", jsonOrder.getString("amount"));
                order.add("callbackInfo", jsonOrder.getString("callback_info"));
                order.add("orderStatus", jsonOrder.getString("order_status"));
                order.add("fnpidRaw", jsonOrder.getString("fnpidraw"));
                order.add("failedDesc", jsonOrder.getString("failed_desc"));

                list.add(order);
            }
        } catch (JSONException e) {}

        // add到params中
        params.addObj("list", list);
    }

    @Override
    public void onResponse(final String response) {
        try {
            JSONObject jsonResult = new JSONObject(response);
            int code = jsonResult.getInt("code");
            if (code == 1) {

                // The sign is read before any thread starts, so a success reply without it fails
                // here on the calling thread as a JSON error.
                final String serverSign = jsonResult.getString("sign");
                Thread thread = new HistoryOrderThread(this, jsonResult, serverSign, listener,
                        params);
                thread.start();
            } else {
                String msg = jsonResult.getString("msg");
                String msgStr = "err code: " + code + ", msg: " + msg;

                if (listener != null) {
                    listener.onCallback(1, msgStr, params);
                }
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.onCallback(1, "", params);
            }
        }
    }

}
