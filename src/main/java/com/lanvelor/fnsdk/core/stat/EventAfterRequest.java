/*
 * Converts the HTTP response of an event upload into a success flag for a SendResultListener, then
 * hands the response on unchanged.
 */
package com.lanvelor.fnsdk.core.stat;

import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

class EventAfterRequest implements FNHttpAfterRequestListener {
	
	final EventReporter reporter;
    private final SendResultListener callback;

    EventAfterRequest(EventReporter reporter, SendResultListener callback) {
        this.reporter = reporter;
        this.callback = callback;
    }

    @Override
    public FNHttpResponse afterRequest(FNHttpResponse result) {
        if (null != callback) {
            // Only a body equal to "1", case ignored, counts as success; null data or any other
            // text reports false.
            if ("1".equalsIgnoreCase(result.data)) {
                callback.onSendResult(true);
            } else {
                callback.onSendResult(false);
            }
        }
        
        return result;
    }
}
