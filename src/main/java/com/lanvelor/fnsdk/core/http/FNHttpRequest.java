/*
 * Mutable description of one request that FNHttpProcessor fills in and FNHttp.execute reads.
 * Parameters build up in a lazily created SsjjFNParameters from key/value pairs, maps, JSONObject
 * or JSON text. Only one file can be attached. Timeouts have lower bounds. getFullUrl builds and
 * caches the query-string form for GET requests only.
 */
package com.lanvelor.fnsdk.core.http;

import android.annotation.SuppressLint;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求
 */
public class FNHttpRequest {

    String url;
    String method = FNHttp.GET;
    SsjjFNParameters params;
    String fileName;
    String filePath;
    /**
     * The defaults equal the floors enforced by connTimeout() and readTimeout().
     */
    int connTimeout = 3000;
    int readTimeout = 2000;

    FNHttpRequest() {
    }

    /**
     * Filled on the first getFullUrl call and not cleared by url() or addParam. Call
     * getFullUrl(true) after changing either to rebuild it.
     */
    private String fullUrlCache;

    public String getFullUrl() {
        return getFullUrl(false);
    }

    /**
     * 获取完整的url，即会将params拼接到url中
     * 
     * @param forceRefresh 忽略缓存，强制重新转换
     * @return
     */
    public String getFullUrl(boolean forceRefresh) {
        // Parameters are not appended for POST, DELETE or any other method. Those return url as
        // set, even when params exist.
        if (!FNHttp.GET.equalsIgnoreCase(this.method)) {
            LogUtil.i("Non-GET request, return to the original Url");
            return this.url;
        }

        if (fullUrlCache == null || forceRefresh) {
            fullUrlCache = SsjjFNUtility.toUrl(this.url, this.params);
        }
        return fullUrlCache;
    }

    public String getUrl() {
        return url;
    }

    public SsjjFNParameters getParams() {
        return params;
    }

    /**
     * Values are stringified with toString, so a nested object becomes its JSON text. A JSON null
     * entry comes back as JSONObject.NULL and is stored as "null".
     */
    private static Map<String, String> toParamMap(JSONObject params) {
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> it = params.keys(); it.hasNext();) {
            String key = it.next();
            try {
                Object temp = params.get(key);
                if (temp != null) {
                    map.put(key, temp.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * 设置请求URL
     * 
     * @param url 请注意url中所包含的参数可能会在随后使用addParam()添加，导致该url的参数与addParam()的参数同时存在
     * @return
     */
    public FNHttpRequest url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 请求方法，get或post，默认get
     * 
     * @param method get或post
     * @return
     */
    @SuppressLint("DefaultLocale")
    public FNHttpRequest method(String method) {
        // 允许传入小写。统一转大写。
        this.method = method.toUpperCase();
        return this;
    }

    /**
     * 添加请求参数
     * 
     * @param key
     * @param value
     * @return
     */
    public FNHttpRequest addParam(String key, String value) {
        // Created on the first add, so params stays null for a request that never adds any.
        if (this.params == null) {
            this.params = new SsjjFNParameters();
        }
        this.params.add(key, value);
        return this;
    }

    /**
     * 添加请求参数
     * 
     * @param params
     * @return
     */
    public FNHttpRequest addParam(Map<String, String> params) {
        if (this.params == null) {
            this.params = new SsjjFNParameters();
        }
        for (Map.Entry<String, String> en : params.entrySet()) {
            this.params.add(en.getKey(), en.getValue());
        }
        return this;
    }

    /**
     * 添加请求参数
     * 
     * @param params
     * @return
     */
    public FNHttpRequest addParam(JSONObject params) {
        if (this.params == null) {
            this.params = new SsjjFNParameters();
        }
        Map<String, String> map = toParamMap(params);
        for (Map.Entry<String, String> en : map.entrySet()) {
            this.params.add(en.getKey(), en.getValue());
        }
        return this;
    }

    /**
     * 添加请求参数
     * 
     * @param jsonParams json格式的请求参数
     * @return
     */
    public FNHttpRequest addParam(String jsonParams) {
        try {
            // Invalid JSON is only logged. The existing params, possibly still null, are left
            // unchanged.
            addParam(new JSONObject(jsonParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 添加请求文件
     * 
     * @param file
     * @return
     */
    public FNHttpRequest addFile(File file) {
        // Fails on a null file. Only the name and absolute path are kept, and the file is not
        // opened here.
        return addFile(file.getName(), file.getAbsolutePath());
    }

    /**
     * 添加请求文件
     * 
     * @param fileName
     * @param filePath
     * @return
     */
    public FNHttpRequest addFile(String fileName, String filePath) {
        // Only one file is held, so each call replaces the previous name and path.
        this.fileName = fileName;
        this.filePath = filePath;
        return this;
    }

    /**
     * 连接超时时间(单位毫秒)
     * 
     * @param connTimeout
     * @return
     */
    public FNHttpRequest connTimeout(int connTimeout) {
        // Clamped to a floor. For example, 1000 becomes 3000 and 5000 stays 5000.
        this.connTimeout = connTimeout < 3000 ? 3000 : connTimeout;
        return this;
    }

    /**
     * 读取超时时间(单位毫秒)
     * 
     * @param readTimeout
     * @return
     */
    public FNHttpRequest readTimeout(int readTimeout) {
        // Clamped to a floor. For example, 500 becomes 2000 and 4000 stays 4000.
        this.readTimeout = readTimeout < 2000 ? 2000 : readTimeout;
        return this;
    }
}
