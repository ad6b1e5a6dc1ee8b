/*
 * Main-thread step that hands an untyped result to the processor's onResponseListener.
 */
package com.lanvelor.fnsdk.core.http;

class FNHttpDeliverTask implements Runnable {
    final FNHttpProcessor processor;
    private final FNHttpResponse response;

    FNHttpDeliverTask(FNHttpProcessor processor, FNHttpResponse response) {
        this.processor = processor;
        this.response = response;
    }

    @Override
    public void run() {
        // The listener is read from the processor when this runs. deliverResponse only checked it
        // for null before posting.
        this.processor.onResponseListener.onResponse(this.response);
    }
}
