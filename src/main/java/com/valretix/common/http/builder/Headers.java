package com.valretix.common.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public class Headers {

    private final Map<String, String> mHeaders;

    private Headers(Builder builder) {
        mHeaders = builder.mHeaders;
    }

    public Map<String, String> toMap() {
        return mHeaders;
    }

    public static class Builder {
        private final Map<String, String> mHeaders = new LinkedHashMap<>();

        public Builder addHeader(String name, String value) {
            mHeaders.put(name, value);
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}
