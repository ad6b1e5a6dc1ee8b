/*
 * First step of exec(), run on the main thread. It fires onStart, then queues the blocking
 * RequestTask on the pool.
 */
package com.lanvelor.fnsdk.core.http;

import android.content.Context;

class FNHttpExecTask implements Runnable {
    final FNHttpProcessor processor;
    private final Context context;

    FNHttpExecTask(FNHttpProcessor processor, Context context) {
        this.processor = processor;
        this.context = context;
    }

    @Override
    public void run() {
        if (this.processor.onStartListener != null) {
            // Runs synchronously on the main thread, before any network work has been queued.
            this.processor.onStartListener.onStart(this.processor.request);
        }
        // RequestTask is an inner class, so it needs the outer processor instance to be created.
        FNHttp.postToPool(this.processor.new RequestTask(context));
    }
}
