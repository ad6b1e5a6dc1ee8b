/*
 * Final UI-thread step of the history-order flow. When the signature check passed, it fills params
 * with the parsed order list through the owning callback and reports 0; otherwise it reports 1.
 */
package com.lanvelor.fnsdk.core.djpay;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.json.JSONObject;

class HistoryOrderUiRunnable implements Runnable {

    private final SsjjFNListener listener;
    private final boolean success;
    private final SsjjFNParams params;
    private final JSONObject object;

    HistoryOrderUiRunnable(HistoryOrderThread pojo, SsjjFNListener listener, boolean success,
            SsjjFNParams params, JSONObject object) {
        this.task = pojo;
        this.listener = listener;
        this.success = success;
        this.params = params;
        this.object = object;
    }

    final HistoryOrderThread task;

    @Override
    public void run() {
        // With no listener nothing happens, not even order parsing.
        if (listener != null) {
            if (success) {
                task.owner.parseOrders(params, object);
                listener.onCallback(0, "获取历史订单成功", params);
            } else {
                listener.onCallback(1, "sign校验失败!", params);
            }
        }
    }

}
