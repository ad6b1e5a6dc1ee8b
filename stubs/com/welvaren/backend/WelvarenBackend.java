// Stand-in for Welvaren's backend: the plugin version server (versionUrl, the test host that
// setSdkServer(true) selects) and the error-report servers (sdk_error.php, front_error.php). The
// code names these hosts in fixed text on port 80, so the JVM's hosts file (stubs/com/welvaren/backend/
// hosts, given by -Djdk.net.hosts.file) maps them to loopback, where this server listens. It lists
// the plugin zips put into `plugins` and serves their downloads; it holds no signing key, so its
// entries carry no signature and the SDK refuses them. It checks each report's flag and keeps it.
package com.welvaren.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WelvarenBackend {
    /** Plugin zips by name ("base"), listed by the version server. */
    public static final Map<String, byte[]> plugins = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** Accepted reports: the decoded data JSON with "path" added. */
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Version-list requests: their query strings. */
    public static final List<String> versionChecks = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    /** Starts once on loopback port 80; false when the port can't be had. */
    public static synchronized boolean start() {
        if (server != null) return true;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        } catch (Exception e) {
            System.out.println("[welvaren-backend] not started: " + e);
            return false;
        }
        server.createContext("/", WelvarenBackend::handle);
        server.start();
        return true;
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            System.out.println("[welvaren-backend] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path);
            if (path.equals("/service/version/plugin")) {
                versionChecks.add(query);
                JSONArray list = new JSONArray();
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/plugins/";
                synchronized (plugins) {
                    for (Map.Entry<String, byte[]> p : plugins.entrySet()) {
                        list.put(new JSONObject().put("file", p.getKey()).put("sign", md5(p.getValue()))
                                .put("url", base + p.getKey() + ".zip").put("enable", "1"));
                    }
                }
                answer(ex, 200, list.toString().getBytes("UTF-8"));
            } else if (path.startsWith("/plugins/") && plugins.containsKey(path.substring(9).replace(".zip", ""))) {
                answer(ex, 200, plugins.get(path.substring(9).replace(".zip", "")));
            } else if (path.endsWith("_error.php") && ex.getRequestMethod().equals("POST")) {
                Map<String, String> form = form(read(ex.getRequestBody()));
                String data = form.get("data"), time = form.get("time");
                boolean signed = data != null && time != null && md5((data + time + "YOUR_SIGN_KEY").getBytes("UTF-8")).equals(form.get("flag"));
                if (signed) {
                    JSONObject report = new JSONObject(URLDecoder.decode(data, "UTF-8")).put("path", path);
                    reports.add(report);
                    System.out.println("[welvaren-backend] report " + path + ": " + report.optString("errorInfo").split("\n")[0]);
                }
                answer(ex, 200, (signed ? "1" : "0").getBytes("UTF-8"));
            } else {
                answer(ex, 404, new byte[0]);
            }
        } catch (Exception e) {
            try {
                answer(ex, 500, String.valueOf(e).getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        for (String kv : body.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange ex, int code, byte[] body) throws Exception {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
