package com.valretix.common.http.core.io;

import java.nio.charset.Charset;

public class JsonContent {

    private final String mJson;

    public JsonContent(String json) {
        mJson = json == null ? "" : json;
    }

    public byte[] getBytes() {
        return mJson.getBytes(Charset.forName("UTF-8"));
    }

    public String getContentType() {
        return "application/json; charset=utf-8";
    }
}
