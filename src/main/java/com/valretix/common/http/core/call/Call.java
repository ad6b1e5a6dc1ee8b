package com.valretix.common.http.core.call;

import com.valretix.common.http.builder.Request;
import com.valretix.common.http.core.Response;
import com.valretix.common.http.core.connection.Connection;

import java.util.concurrent.Executor;

/**
 * One request; execute runs it on the client's pool and answers the callback from there.
 */
public class Call {

    private final Request mRequest;
    private final Executor mExecutor;

    public Call(Request request, Executor executor) {
        mRequest = request;
        mExecutor = executor;
    }

    public void execute(final Callback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = new Response(Connection.open(mRequest));
                    response.getCode();
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(e);
                    return;
                }
                try {
                    if (callback != null) callback.onResponse(response);
                } finally {
                    response.close();
                }
            }
        });
    }
}
