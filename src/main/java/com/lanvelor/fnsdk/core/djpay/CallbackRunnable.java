/*
 * Wraps one listener call as a Runnable: the code, message and params are fixed at construction,
 * and run() passes them unchanged to onCallback, so the call can be handed to another thread or
 * queue and fired later.
 */
package com.lanvelor.fnsdk.core.djpay;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class CallbackRunnable implements Runnable {

    private final SsjjFNListener listener;
    private final int code;
    private final String message;
    private final SsjjFNParams params;
    final SsjjFNDjPayManager manager;

    CallbackRunnable(SsjjFNDjPayManager pojo, SsjjFNListener listener, int code, String message,
            SsjjFNParams params) {
        this.manager = pojo;
        this.listener = listener;
        this.code = code;
        this.message = message;
        this.params = params;
    }

    @Override
    public void run() {
        listener.onCallback(code, message, params);
    }

}
