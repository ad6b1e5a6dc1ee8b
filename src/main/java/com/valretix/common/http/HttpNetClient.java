package com.valretix.common.http;

import com.valretix.common.http.builder.Request;
import com.valretix.common.http.core.call.Call;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small HTTP client of the SDK: calls run on a background pool and answer through a Callback.
 */
public class HttpNetClient {

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public Call newCall(Request request) {
        return new Call(request, mExecutor);
    }

    public Call newCall(String url) {
        return newCall(new Request.Builder().url(url).build());
    }
}
