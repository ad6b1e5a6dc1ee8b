/*
 * Builder-style holder for one request and its callbacks. The configuration methods write into the
 * shared FNHttpRequest and return the processor for chaining. exec() runs onStart on the main
 * thread. RequestTask then runs on the pool: beforeRequest, URL check, the blocking sendRequest,
 * then the after-request hook. The outcome is posted back to the main thread through one of the
 * two deliver paths. Whether the untyped or typed response listener fires depends on which
 * after-request listener is set.
 */
package com.lanvelor.fnsdk.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNException;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单个Http请求处理器
 * 
 * 在此扩展Http请求的各个阶段
 * 
 * 通过{@link FNHttp#create()}来获取
 */
public class FNHttpProcessor<T> {
    /**
     * Package-visible so the exec and deliver tasks and the typed copy made by afterRequestAsync
     * can reach it. That copy shares this same object rather than a duplicate.
     */
    FNHttpRequest request = new FNHttpRequest();
    FNHttpOnStartListener onStartListener;
    private FNHttpBeforeRequestListener beforeRequestListener;
    private FNHttpAfterRequestListener afterRequestListener;
    FNHttpOnResponseListener onResponseListener;
    private FNHttpAfterRequestListenerType<T> afterRequestListenerType;
    FNHttpOnResponseListenerType<T> onResponseListenerType;

    FNHttpProcessor() {
    }

    /**
     * Runs entirely on a pool thread. Any exception thrown here, including the URL check, leaves
     * run() and no response callback is delivered.
     */
    class RequestTask implements Runnable {
        private Context context;

        RequestTask(Context context) {
            this.context = context;
        }

        private void process() {
            // Runs before the URL check, so this hook may still set or change request.url.
            if (beforeRequestListener != null) {
                beforeRequestListener.beforeRequest(request);
            }

            if (TextUtils.isEmpty(request.url)) {
                throw new IllegalStateException("The url of request can not be null");
            }
            // Never throws SsjjFNException. Failures come back as a response with code FAIL.
            FNHttpResponse response = sendRequest(context);
            // The untyped hook wins when both are set, and the typed hook is then ignored. A null
            // return from either suppresses delivery entirely.
            if (afterRequestListener != null) {
                FNHttpResponse res = afterRequestListener.afterRequest(response);
                if (res != null) {
                    deliverResponse(res);
                }
            } else if (afterRequestListenerType != null) {
                FNHttpResponseType<T> res = afterRequestListenerType.afterRequest(response);
                if (res != null) {
                    deliverTypedResponse(res);
                }
            } else {
                // With no after-request hook, only the untyped onResponseListener can receive the
                // result. A typed response listener alone is never called.
                deliverResponse(response);
            }
        }

        @Override
        public void run() {
            process();
        }
    }

    /**
     * Folds the outcome into a response. For example, a thrown exception with message "timeout"
     * gives code FAIL and msg "The network request failed: timeout".
     */
    private FNHttpResponse sendRequest(Context context) {
        String data = null;
        String fnEx = "";
        try {
            data = FNHttp.execute(context, this.request);
        } catch (SsjjFNException e) {
            e.printStackTrace();
            fnEx = e.getMessage();
        }
        FNHttpResponse response = new FNHttpResponse(request);

        // An empty or null body also counts as failure even when nothing was thrown. The message
        // then ends with an empty exception text.
        if (!TextUtils.isEmpty(data)) {
            response.code = FNHttp.SUCC;
            response.msg = "success";
            response.data = data;
        } else {
            response.code = FNHttp.FAIL;
            response.msg = "The network request failed: " + fnEx;
        }
        return response;
    }

    private void deliverResponse(final FNHttpResponse response) {
        // If no listener is set, the result is dropped without posting anything to the main
        // thread.
        if (this.onResponseListener != null) {
            FNHttp.postToMain(new FNHttpDeliverTask(this, response));
        }
    }

    private void deliverTypedResponse(final FNHttpResponseType<T> response) {
        if (this.onResponseListenerType != null) {
            FNHttp.postToMain(new FNHttpDeliverTypedTask(this, response));
        }
    }

    /**
     * '请求开始执行'事件
     * <p>
     * 请求开始执行（在主线程中执行）<br>
     * 通常可以在该监听中选择性的显示等待状态ui。<br>
     * <br>
     * 注：<br>
     * ·{@link FNHttpProcessor#exec(Context)}后会立刻回调
     * </p>
     * 
     * @param listener
     * @return
     */
    public FNHttpProcessor<T> onStart(FNHttpOnStartListener listener) {
        this.onStartListener = listener;
        return this;
    }

    /**
     * '装载请求之前'事件
     * <p>
     * 装载请求之前(在子线程中执行)<br>
     * 一般在这里检查{@link FNHttpRequest}请求参数，包括是否缺少关键参数，是否有不合适的参数。
     * </p>
     * 
     * @param listener
     * @return
     */
    public FNHttpProcessor<T> beforeRequestAsync(FNHttpBeforeRequestListener listener) {
        this.beforeRequestListener = listener;
        return this;
    }

    /**
     * '请求结束'事件
     * <p>
     * 请求结束（在子线程中执行）<br>
     * 这在请求真正结束前执行，在这里通常允许不须要响应就能知道结果的操作，如果需要根据执行结果对返回数据进行操作，直接用
     * {@link FNHttpProcessor#onResponse(FNHttpOnResponseListener)}监听即可。<br>
     * 若不需要onResponse，可以返回null。
     * </p>
     * 
     * @param listener : 如果返回null，则onResponse不会被执行。
     * @return
     */
    public FNHttpProcessor<T> afterRequestAsync(FNHttpAfterRequestListener listener) {
        this.afterRequestListener = listener;
        return this;
    }

    /**
     * '请求结束'事件
     * <p>
     * 请求结束（在子线程中执行）<br>
     * 这在请求真正结束前执行，在这里通常允许不须要响应就能知道结果的操作，如果需要根据执行结果对返回数据进行操作，直接用
     * {@link FNHttpProcessor#onResponse(FNHttpOnResponseListenerType)}监听即可。<br>
     * 若不需要onResponse，可以返回null。
     * </p>
     * 
     * @param listener : 如果返回null，则onResponse不会被执行。
     * @return
     */
    public <N> FNHttpProcessor<N> afterRequestAsync(FNHttpAfterRequestListenerType<N> listener) {
        // Builds a new processor of the target type. It shares the same request object but takes a
        // snapshot of the listeners set so far. Listeners set later on the original processor do
        // not carry over. The new processor has no typed response listener until onResponse is
        // called on it.
        FNHttpProcessor<N> processor = new FNHttpProcessor<N>();
        processor.request = this.request;
        processor.onStartListener = this.onStartListener;
        processor.beforeRequestListener = this.beforeRequestListener;
        // A copied untyped after-request listener still takes precedence in process(), so the new
        // typed hook runs only if none was set.
        processor.afterRequestListener = this.afterRequestListener;
        processor.onResponseListener = this.onResponseListener;
        processor.afterRequestListenerType = listener;
        return processor;
    }

    /**
     * '请求结果返回'事件
     * <p>
     * 请求结果返回（在主线程中执行）<br>
     * 1.如果想获取此次请求的结果，通过{@code response.data}，其中data为字符串格式。<br>
     * 2.根据{@code response.isSucc()}或{@code response.code}值来判断是否请求成功
     * </p>
     * 
     * @param listener
     * @return
     */
    public FNHttpProcessor<T> onResponse(FNHttpOnResponseListener listener) {
        this.onResponseListener = listener;
        return this;
    }

    /**
     * '请求结果返回'事件
     * <p>
     * 请求结果返回（在主线程中执行）<br>
     * 1.如果想获取此次请求的结果，通过{@code response.data}，<br>
     * 2.根据{@code response.isSucc()}或{@code response.code}值来判断是否请求成功
     * </p>
     * 
     * @param listener
     * @return
     */
    public FNHttpProcessor<T> onResponse(FNHttpOnResponseListenerType<T> listener) {
        this.onResponseListenerType = listener;
        return this;
    }

    /**
     * 执行状态
     * <p>
     * 执行顺序依次为：<br>
     * (1) 回调{@link #onStart(FNHttpOnStartListener)}()<br>
     * (2) 调用{@link #beforeRequestAsync(FNHttpBeforeRequestListener)}#beforeRequest()<br>
     * (3) 调用{@link #afterRequestAsync(FNHttpAfterRequestListener)}#afterRequest()<br>
     * (4) 回调{@link #onResponse(FNHttpOnResponseListener)}()<br>
     * <br>
     * 注:以上所有事件，<br>
     * 若返回类型为 {@link FNHttpResponse}，则处理完成后回调到onResponse<br>
     * 若返回类型为 {@link FNHttpResponseType}，则处理完成后回调到onResponseType
     * </p>
     * 
     * @param context
     */
    public void exec(Context context) {
        // Always goes through the main handler, so onStart runs on the UI thread even when exec is
        // called from a background thread. Each call queues a new run of the same request.
        FNHttp.postToMain(new FNHttpExecTask(this, context));
    }

    /**
     * 请求方法，get或post，默认get
     * 
     * @param method get或post
     * @return
     * @see {@link FNHttp#GET},{@link FNHttp#POST}
     */
    public FNHttpProcessor<T> method(String method) {
        // Passing null fails here, because FNHttpRequest.method upper-cases the value.
        this.request.method(method);
        return this;
    }

    /**
     * 添加请求参数
     * 
     * @param key
     * @param value
     * @return
     */
    public FNHttpProcessor<T> addParam(String key, String value) {
        this.request.addParam(key, value);
        return this;
    }

    /**
     * 添加请求参数
     * 
     * @param params
     * @return
     */
    public FNHttpProcessor<T> addParam(JSONObject params) {
        this.request.addParam(params);
        return this;
    }

    /**
     * 添加请求参数
     * 
     * @param params
     * @return
     */
    public FNHttpProcessor<T> addParam(Map<String, String> params) {
        this.request.addParam(params);
        return this;
    }

    /**
     * 添加请求参数
     * 
     * @param jsonParams JSON格式
     * @return
     */
    public FNHttpProcessor<T> addParam(String jsonParams) {
        this.request.addParam(jsonParams);
        return this;
    }

    /**
     * 添加请求文件
     * 
     * @param file 待上传的文件
     * @return
     */
    public FNHttpProcessor<T> addFile(File file) {
        this.request.addFile(file);
        return this;
    }

    /**
     * 添加请求文件
     * 
     * @param fileName 待上传的文件
     * @param filePath 待上传的文件路径
     * @return
     */
    public FNHttpProcessor<T> addFile(String fileName, String filePath) {
        this.request.addFile(fileName, filePath);
        return this;
    }

    /**
     * 连接超时时间(单位毫秒)
     * 
     * @param connTimeout
     * @return
     */
    public FNHttpProcessor<T> connTimeout(int connTimeout) {
        // Values under 3000 are raised to 3000 by FNHttpRequest.
        this.request.connTimeout(connTimeout);
        return this;
    }

    /**
     * 读取超时时间(单位毫秒)
     * 
     * @param readTimeout
     * @return
     */
    public FNHttpProcessor<T> readTimeout(int readTimeout) {
        // Values under 2000 are raised to 2000 by FNHttpRequest.
        this.request.readTimeout(readTimeout);
        return this;
    }

    /**
     * 请求URL
     * 
     * @param url 必须包括请求协议名（http/https）
     * @return
     */
    public FNHttpProcessor<T> url(String url) {
        this.request.url(url);
        return this;
    }
}
