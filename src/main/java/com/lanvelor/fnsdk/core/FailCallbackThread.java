/*
 * When run, reports failure by calling onFail on the listener held by the given
 * CheckOrderTimerTask.
 */
package com.lanvelor.fnsdk.core;

class FailCallbackThread extends Thread {
    final SsjjFNLogManager.CheckOrderTimerTask callback;

    FailCallbackThread(SsjjFNLogManager.CheckOrderTimerTask in_callback) {
        callback = in_callback;
    }

    @Override
    public void run() {
        callback.listener.onFail();
    }
}
