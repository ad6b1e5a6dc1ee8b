package com.valretix.common.http.builder;

import com.valretix.common.http.core.connection.Connection;
import com.valretix.common.http.core.io.JsonContent;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    private final String mUrl;
    private final Connection.Method mMethod;
    private final Map<String, String> mHeaders;
    private final JsonContent mContent;

    private Request(Builder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mHeaders = builder.mHeaders == null ? new LinkedHashMap<String, String>() : builder.mHeaders.build().toMap();
        mContent = builder.mContent;
    }

    public String url() {
        return mUrl;
    }

    public Connection.Method method() {
        return mMethod;
    }

    public Map<String, String> headers() {
        return mHeaders;
    }

    public JsonContent content() {
        return mContent;
    }

    public static class Builder {
        private String mUrl;
        private Connection.Method mMethod = Connection.Method.GET;
        private Headers.Builder mHeaders;
        private JsonContent mContent;

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder method(Connection.Method method) {
            mMethod = method;
            return this;
        }

        public Builder headers(Headers.Builder headers) {
            mHeaders = headers;
            return this;
        }

        public Builder content(JsonContent content) {
            mContent = content;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
