// Stand-in for TalkingData's collection server (the GV host of game.UrlConfig): a small JDK HTTP
// server on loopback that accepts SdkCore's event uploads and keeps the events for the start
// command and tests to read. Point the SDK at it with SdkCore.collectUrl = collector.url().
package com.tendcloud.tenddata.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tendcloud.tenddata.game.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public final class Collector implements HttpHandler {
    private final HttpServer server;
    private final List<JSONObject> events = new ArrayList<JSONObject>();

    private Collector(HttpServer server) {
        this.server = server;
    }

    /** Starts a collector on a free loopback port. */
    public static Collector start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Collector collector = new Collector(server);
        server.createContext(UrlConfig.GV_PATH, collector);
        server.start();
        return collector;
    }

    /** The upload address to put into SdkCore.collectUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + UrlConfig.GV_PATH;
    }

    /** Every event received so far, each with the appId and deviceId of its upload added. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<JSONObject>(events);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 400;
        String answer;
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            JSONObject upload = new JSONObject(body.toString("UTF-8"));
            String appId = upload.optString("appId");
            JSONArray batch = upload.getJSONArray("events");
            if (!"POST".equals(exchange.getRequestMethod()) || appId.isEmpty()) throw new IllegalArgumentException("POST with an appId expected");
            synchronized (this) {
                for (int i = 0; i < batch.length(); i++) {
                    events.add(batch.getJSONObject(i).put("appId", appId).put("deviceId", upload.optString("deviceId")));
                    System.out.println("[collector] " + batch.getJSONObject(i));
                }
            }
            code = 200;
            answer = new JSONObject().put("received", batch.length()).toString();
        } catch (Exception e) {
            answer = String.valueOf(e.getMessage());
        }
        byte[] out = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }
}
