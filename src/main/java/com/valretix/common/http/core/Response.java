package com.valretix.common.http.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class Response {

    private final HttpURLConnection mConnection;
    private String mBody;
    private boolean mBodyRead;

    public Response(HttpURLConnection connection) {
        mConnection = connection;
    }

    public int getCode() {
        try {
            return mConnection.getResponseCode();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Map<String, List<String>> getHeaders() {
        return mConnection.getHeaderFields();
    }

    public int getContentLength() {
        return mConnection.getContentLength();
    }

    public InputStream toStream() throws IOException {
        return getCode() >= 400 ? mConnection.getErrorStream() : mConnection.getInputStream();
    }

    /**
     * The body as text, read once and kept, so it may be asked for again; null when there is none.
     */
    public synchronized String getBody() {
        if (!mBodyRead) {
            mBodyRead = true;
            try {
                InputStream in = toStream();
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    mBody = out.toString("UTF-8");
                }
            } catch (IOException e) {
                mBody = null;
            }
        }
        return mBody;
    }

    public void close() {
        mConnection.disconnect();
    }
}
