/*
 * When run, reports success by calling onSuccess on the listener held by the given
 * CheckOrderTimerTask.
 */
package com.lanvelor.fnsdk.core;

class SuccessCallbackThread extends Thread {
    final SsjjFNLogManager.CheckOrderTimerTask callback;

    SuccessCallbackThread(SsjjFNLogManager.CheckOrderTimerTask in_callback) {
        callback = in_callback;
    }

    @Override
    public void run() {
        callback.listener.onSuccess();
    }
}
