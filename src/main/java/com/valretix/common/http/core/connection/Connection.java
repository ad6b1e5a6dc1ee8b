package com.valretix.common.http.core.connection;

import com.valretix.common.http.builder.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens an HttpURLConnection for a Request and sends its headers and body.
 */
public class Connection {

    public enum Method {
        GET, POST
    }

    public static HttpURLConnection open(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(request.method().name());
        for (Map.Entry<String, String> header : request.headers().entrySet()) {
            // Base64.DEFAULT output ends with a line break, which a header value can't carry
            conn.setRequestProperty(header.getKey(), header.getValue().replaceAll("[\r\n]", ""));
        }
        if (request.content() != null) {
            byte[] body = request.content().getBytes();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", request.content().getContentType());
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
        }
        return conn;
    }
}
