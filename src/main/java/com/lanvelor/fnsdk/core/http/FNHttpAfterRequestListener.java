package com.lanvelor.fnsdk.core.http;

public interface FNHttpAfterRequestListener {
    /**
     * 请求结束（在子线程中执行）
     * <p>
     * 这在请求真正结束前执行，在这里通常允许不须要响应就能知道结果的操作，<br>
     * 如果需要根据执行结果对返回数据进行操作，直接用
     * {@link FNHttpProcessor#onResponse(FNHttpOnResponseListener)}监听即可。<br>
     * 若不需要onResponse，可以返回null。
     * </p>
     * 
     * @param response
     * @return 传给onResponse的结果；返回null则onResponse不会被执行
     */
    public FNHttpResponse afterRequest(FNHttpResponse response);
}
