/*
 * Chooses the payment route once an earlier step answers: status 1 sends the product to the
 * owner's pay plugin, and any other status falls back to the owner's platform payment. Both routes
 * reuse the caller's activity and pay listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class PayResultListener implements SsjjFNListener {
    final FNCompositeAdapter owner;
    private final Activity activity;
    private final SsjjFNProduct product;
    private final SsjjFNPayListener listener;

    PayResultListener(FNCompositeAdapter owner, Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.product = product;
        this.listener = listener;
    }

    /**
     * Only the status code decides the route; statusText and params are ignored.
     */
    public void onCallback(int statusCode, String statusText, SsjjFNParams params) {
        if (statusCode == 1) {
            owner.invokePayPlugin(activity, product, listener);
        } else {
            owner.payWithPlatform(activity, product, listener);
        }
    }
}
