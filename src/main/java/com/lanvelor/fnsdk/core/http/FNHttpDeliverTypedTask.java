/*
 * Main-thread step that hands a typed result to the processor's onResponseListenerType.
 */
package com.lanvelor.fnsdk.core.http;

class FNHttpDeliverTypedTask implements Runnable {
    final FNHttpProcessor processor;
    private final FNHttpResponseType response;

    FNHttpDeliverTypedTask(FNHttpProcessor processor, FNHttpResponseType response) {
        this.processor = processor;
        this.response = response;
    }

    @Override
    public void run() {
        // The listener is read at run time. deliverTypedResponse checked for null only before
        // posting.
        this.processor.onResponseListenerType.onResponse(this.response);
    }
}
