/*
 * String-typed response produced directly by sendRequest and passed to untyped listeners.
 */
package com.lanvelor.fnsdk.core.http;

/**
 * Http请求响应
 */
public class FNHttpResponse extends FNHttpResponseType<String> {
    public FNHttpResponse(FNHttpRequest request) {
        super(request);
    }

    public FNHttpResponse(FNHttpResponseType<String> response) {
        super(response);
        // The generic parent constructor skips data, so it is copied here where both sides are
        // String.
        this.data = response.data;
    }
}
