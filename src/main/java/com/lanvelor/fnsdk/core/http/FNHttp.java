/*
 * Static entry point for the request pipeline. create() hands out FNHttpProcessor instances, and
 * their exec() moves work between the Android main looper and a shared worker pool through
 * postToMain and postToPool. The blocking call itself goes through execute, which unpacks an
 * FNHttpRequest and delegates to FNHttpWrapper.requestWithRetry, so it must only be reached from a
 * pool thread.
 */
package com.lanvelor.fnsdk.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 此类提供基本的同步http请求，只能在后台线程执行（否则在主线程会报错：
 * android.os.NetworkOnMainThreadException）
 * 
 * @see FNHttpWrapper
 * 
 */
public class FNHttp {
    private FNHttp() {
    }

    /**
     * Stored in FNHttpResponseType.code, where isSucc compares against SUCC. A response whose code
     * was never set keeps 0 and so counts as not successful.
     */
    public static final int FAIL = -1;
    public static final int SUCC = 1;

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String DELETE = "DELETE";

    /**
     * 
     * 描述：同步Http执行请求
     * 
     * @param context
     * @param request
     * @return 响应数据
     * @throws SsjjFNException
     */
    static String execute(Context context, FNHttpRequest request) throws SsjjFNException {
        // Values are copied into locals here, so the retry loop can raise its own timeout copies
        // without changing the FNHttpRequest.
        String url = request.url;
        String method = request.method;
        SsjjFNParameters params = request.params;
        String fileName = request.fileName;
        String filePath = request.filePath;
        int connTimeout = request.connTimeout;
        int readTimeout = request.readTimeout;

        return FNHttpWrapper.requestWithRetry(context, url, method, params, fileName, filePath, connTimeout, readTimeout);

    }

    static void postToMain(Runnable action) {
        mainHandler.post(action);
    }

    static void postToPool(Runnable action) {
        threadPool.execute(action);
    }

    /**
     * Built once at class load and bound to the main looper, so anything posted here runs on the
     * UI thread whichever thread posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every processor, so at most five requests block at once and any further ones wait
     * in the executor queue.
     */
    private static final Executor threadPool = Executors.newFixedThreadPool(5);

    /**
     * 创建一个字符串{@link FNHttpProcessor}
     * 
     * @return
     */
    public static FNHttpProcessor<String> create() {
        return new FNHttpProcessor<String>();
    }
}
