// Stand-in for the Valretix ad servers (not part of the SDK): the config host (adx/v2/dsp and
// adx/v2/intergration), the stat host (adx/v1/reportAdx), the creative CDN, the DSP tracking
// urls and the ads' landing pages, all on one loopback port. It answers config requests from a
// small catalogue it holds, makes the creatives it serves, and records what reaches it. Point
// ValretixAdsConfig.CONFIG_HOST and STAT_HOST at url().
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInAdServer {

    /** One block of the app: its ad type, daily show limit and the platforms that may fill it. */
    static final class Block {
        final int adType;
        final String blockId;
        final int showLimit;
        final List<String> platforms;

        Block(int adType, String blockId, int showLimit, String... platforms) {
            this.adType = adType;
            this.blockId = blockId;
            this.showLimit = showLimit;
            this.platforms = Arrays.asList(platforms);
        }
    }

    /** The package of the app the APK ad installs. */
    public static final String APK_PACKAGE = "com.example.standin";

    private final HttpServer server;
    private final List<Block> blocks = Collections.synchronizedList(new ArrayList<Block>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    /** Starts on the given loopback port (0 picks a free one) with one block of each ad type. */
    public StandInAdServer(int port) throws IOException {
        addBlock(1, "video-1", 10, "Valretix");
        addBlock(2, "inter-1", 10, "Valretix");
        addBlock(4, "splash-1", 0, "Valretix");
        addBlock(5, "native-1", 0, "Valretix");
        addBlock(5, "native-apk", 0, "Valretix"); // its ad installs an app: an APK download
        // blocks filled by the third-party networks and the HTML-template ("_YS") renderers
        addBlock(1, "video-net", 10, "Toutiao", "Mobvista");
        addBlock(1, "video-net2", 10, "Mobvista", "Toutiao");
        addBlock(1, "video-ys", 10, "GDT_YS", "Valretix_YS");
        addBlock(2, "inter-net", 10, "GDT", "Toutiao");
        addBlock(2, "inter-net2", 10, "Toutiao", "GDT");
        addBlock(2, "inter-ys", 10, "Valretix_YS", "GDT_YS");
        addBlock(4, "splash-net", 0, "GDT", "Adview");
        addBlock(4, "splash-net2", 0, "Adview", "GDT");
        addBlock(4, "splash-ys", 0, "Valretix_YS", "GDT_YS");
        addBlock(5, "native-net", 0, "GDT", "Inmobi");
        addBlock(5, "native-net2", 0, "Inmobi", "GDT");
        // one block for each other network: video-<network>, inter-<network>, splash-<network>, native-<network>
        for (String network : new String[]{"Adview", "CentrixLink", "Kingsoft", "Lmjoy", "Oneway", "Uniplay", "Yumi", "Inmobi", "Vungle"}) {
            addBlock(1, "video-" + network.toLowerCase(), 10, network);
        }
        for (String network : new String[]{"Adview", "Inmobi", "Mobvista", "Yumi", "Uniplay"}) {
            addBlock(2, "inter-" + network.toLowerCase(), 10, network);
        }
        addBlock(4, "splash-centrixlink", 0, "CentrixLink");
        addBlock(4, "splash-inmobi", 0, "Inmobi");
        addBlock(5, "native-uniplay", 0, "Uniplay");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    /** Base url with a trailing slash, e.g. "http://127.0.0.1:40123/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a block to the catalogue; platforms in priority order, showLimit 0 for none. */
    public void addBlock(int adType, String blockId, int showLimit, String... platforms) {
        blocks.add(new Block(adType, blockId, showLimit, platforms));
    }

    /** Bodies of the statistics reports received, oldest first. */
    public List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** Event types of the statistics reports received, oldest first. */
    public List<String> reportedEvents() throws JSONException {
        List<String> events = new ArrayList<>();
        for (String report : reports()) {
            events.add(new JSONObject(report).optString("eventType"));
        }
        return events;
    }

    /** Paths (with query) of the DSP tracking urls and landing pages fetched. */
    public List<String> hits() {
        return new ArrayList<>(hits);
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String body = readBody(ex.getRequestBody());
        if (path.equals("/adx/v2/dsp") || path.equals("/adx/v2/intergration") || path.equals("/adx/v1/reportAdx")) {
            if (!authorized(ex.getRequestHeaders().getFirst("AUTHORIZATION"))) {
                sendJson(ex, 401, new JSONObject().put("ret", 401).put("msg", "bad authorization"));
                return;
            }
            JSONObject request = new JSONObject(body);
            if (path.equals("/adx/v1/reportAdx")) {
                reports.add(body);
                sendJson(ex, 200, new JSONObject().put("ret", 0));
            } else if (path.equals("/adx/v2/dsp")) {
                sendJson(ex, 200, answer(dsp(request)));
            } else {
                sendJson(ex, 200, answer(mediation(request)));
            }
        } else if (path.startsWith("/creative/")) {
            String name = path.substring("/creative/".length());
            if (name.endsWith(".png")) {
                send(ex, 200, "image/png", png(name));
            } else if (name.endsWith("_tpl.zip")) {
                send(ex, 200, "application/zip", template(name));
            } else if (name.endsWith(".zip")) {
                send(ex, 200, "application/zip", endCard(name));
            } else if (name.endsWith(".apk")) {
                // the app an APK ad installs: its AndroidManifest.xml (plain XML, not compiled) names its package
                send(ex, 200, "application/vnd.android.package-archive",
                        zip("AndroidManifest.xml", "<manifest package=\"" + APK_PACKAGE + "\"/>"));
            } else if (name.endsWith(".mp4")) {
                send(ex, 200, "video/mp4", video(name));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (path.startsWith("/track/") || path.startsWith("/landing/")) {
            hits.add(ex.getRequestURI().toString());
            byte[] page = ("<html><body><h1>Stand-in landing page</h1><p>" + path + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "text/html; charset=utf-8", path.startsWith("/track/") ? new byte[0] : page);
        } else {
            // the SDK reads the server time from the Date header of this answer
            send(ex, 200, "text/plain", "stand-in ad server".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(JSONObject data) throws JSONException {
        return data == null ? new JSONObject().put("ret", 1).put("msg", "no ad")
                : new JSONObject().put("ret", 0).put("data", data);
    }

    /** The token is base64 of "1,<seconds>,<sha1 hex of "1" + seconds>". */
    private static boolean authorized(String header) {
        if (header == null) {
            return false;
        }
        try {
            String token = new String(Base64.getMimeDecoder().decode(header.trim()), StandardCharsets.UTF_8);
            String[] parts = token.split(",");
            return parts.length == 3 && parts[2].equals(sha1(parts[0] + parts[1]));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private List<Block> blocksFor(JSONObject request) throws JSONException {
        int adType = request.optInt("adType");
        List<String> asked = new ArrayList<>();
        JSONArray imp = request.optJSONArray("imp");
        for (int i = 0; imp != null && i < imp.length(); i++) {
            asked.add(imp.getJSONObject(i).optString("blockId"));
        }
        List<Block> found = new ArrayList<>();
        synchronized (blocks) {
            for (Block block : blocks) {
                if (block.adType == adType && (asked.isEmpty() || asked.contains(block.blockId))) {
                    found.add(block);
                }
            }
        }
        return found;
    }

    /** The platforms of each block that the client says it has (extra.adList). */
    private JSONObject mediation(JSONObject request) throws JSONException {
        List<Block> found = blocksFor(request);
        JSONObject extra = request.optJSONObject("extra");
        List<String> has = Arrays.asList((extra == null ? "" : extra.optString("adList")).split(","));
        String appKey = request.optJSONObject("app") == null ? "" : request.getJSONObject("app").optString("appKey");
        JSONArray thirdBlockList = new JSONArray();
        JSONArray appBlockIdList = new JSONArray();
        Map<String, JSONObject> appInfos = new LinkedHashMap<>();
        for (Block block : found) {
            JSONArray configs = new JSONArray();
            for (String platform : block.platforms) {
                if (has.contains(platform)) {
                    configs.put(new JSONObject().put("thirdPartyName", platform)
                            .put("thirdBlockId", platform.startsWith("Valretix") ? block.blockId
                                    : platform.equals("Inmobi") ? String.valueOf(block.blockId.hashCode() & 0xffffff)
                                    : platform.toLowerCase() + "-" + block.blockId));
                    // a template platform's secret names its HTML template and show time
                    appInfos.put(platform, new JSONObject().put("thirdPartyName", platform)
                            .put("appKey", platform.startsWith("Valretix") ? appKey : "standin-" + platform.toLowerCase())
                            .put("appSecret", !platform.endsWith("_YS") ? "standin-secret" : new JSONObject().put("time", "5")
                                    .put("htmlUrl", url() + "creative/" + platform.toLowerCase() + "_tpl.zip").toString()));
                }
            }
            thirdBlockList.put(new JSONObject().put("blockId", block.blockId).put("configs", configs));
            appBlockIdList.put(new JSONObject().put("blockId", block.blockId).put("showLimit", block.showLimit));
        }
        if (found.isEmpty()) {
            return null;
        }
        return new JSONObject()
                .put("globalConfig", new JSONObject().put("supportNetworkType", 1))
                .put("thirdPartyAppInfo", new JSONArray(appInfos.values()))
                .put("thirdBlockList", thirdBlockList)
                .put("appBlockIdList", appBlockIdList)
                .put("serverInfo", new JSONObject().put("bidId", UUID.randomUUID().toString())
                        .put("userType", 1).put("configId", "standin-" + request.optInt("adType")));
    }

    /** One ad of the asked type, its creatives and tracking urls on this server. */
    private JSONObject dsp(JSONObject request) throws JSONException {
        int adType = request.optInt("adType");
        JSONArray imp = request.optJSONArray("imp");
        String blockId = imp != null && imp.length() > 0 ? imp.getJSONObject(0).optString("blockId") : "";
        String[] kinds = {"", "video", "inter", "", "splash", "native"};
        if (adType < 1 || adType > 5 || kinds[adType].isEmpty()) {
            return null;
        }
        boolean apk = blockId.endsWith("-apk");
        String adId = kinds[adType] + (apk ? "-apk-1" : "-ad-1");
        String base = url();
        JSONObject basic = new JSONObject().put("adId", adId).put("price", 1.5).put("currency", 1)
                .put("originalityId", adId + "-c1").put("chargeType", 1)
                .put("targetUrl", base + (apk ? "creative/" + adId + ".apk" : "landing/" + adId + ".html"))
                .put("jumpType", apk ? 7 : 2).put("packageName", apk ? APK_PACKAGE : null)
                .put("adName", "Stand-in " + kinds[adType] + " ad").put("adDesc", "A stand-in " + kinds[adType] + " ad")
                .put("iconUrl", base + "creative/" + adId + "_icon.png");
        JSONObject extra = new JSONObject()
                .put("imgUrls", new JSONArray().put(base + "creative/" + adId + "_image.png"))
                .put("border", "#F2CA0B").put("closeButtonDelayShow", adType == 2)
                .put("closeButtonDelayShowTimes", 2).put("appName", "Stand-in App")
                .put("originalityDesc", "Stand-in creative").put("score", 4.5).put("actionText", "OPEN")
                .put("showTime", 3);
        if (adType == 1) {
            extra.put("videoUrl", base + "creative/" + adId + ".mp4").put("htmlUrl", base + "creative/" + adId + "_end.zip");
        }
        JSONObject tracking = new JSONObject()
                .put("reportDataShowUrls", new JSONArray().put(base + "track/show?adId=" + adId))
                .put("reportDataClickUrls", new JSONArray().put(base + "track/click?adId=" + adId))
                .put("reportDataVideoEndUrls", new JSONArray().put(base + "track/videoEnd?adId=" + adId))
                .put("reportHtmlClosetUrls", new JSONArray().put(base + "track/htmlClose?adId=" + adId));
        return new JSONObject().put("bidId", UUID.randomUUID().toString()).put("blockId", blockId)
                .put("dspId", "standin-dsp").put("outBidId", UUID.randomUUID().toString()).put("adType", adType)
                .put("usedTime", 0)
                .put("adInfos", new JSONArray().put(new JSONObject().put("basicInfo", basic)
                        .put("extraInfo", extra).put("eventTraking", tracking)));
    }

    /** A solid picture whose colour comes from the name; icons are square, others 16:9. */
    private static byte[] png(String name) throws IOException {
        int w = name.contains("_icon") ? 128 : 640;
        int h = name.contains("_icon") ? 128 : 360;
        int rgb = name.hashCode() & 0x7f7f7f;
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            int row = y * (w * 3 + 1);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** The end page: an index.html whose buttons call the SDK's ValretixNativeObject. */
    private static byte[] endCard(String name) throws IOException {
        String html = "<html><head><meta name='viewport' content='width=device-width'></head><body>"
                + "<h2>Stand-in end card</h2>"
                + "<button id='replay' onclick='ValretixNativeObject.onVideoReplay()'>REPLAY</button>"
                + "<button id='download' onclick='ValretixNativeObject.onDownloadClick()'>DOWNLOAD</button>"
                + "<button id='close' onclick='ValretixNativeObject.onAdClose()'>CLOSE</button>"
                + "<script>function replayButton(){document.getElementById('replay').style.display='inline';}</script>"
                + "</body></html>";
        return zip("index.html", html);
    }

    /** A "_YS" ad template: index.html whose setData(ad) fills it; its buttons call ValretixVideoNativeObject. */
    private static byte[] template(String name) throws IOException {
        String html = "<html><head><meta name='viewport' content='width=device-width'></head><body>"
                + "<h3>" + name + "</h3><img id='image' width='100%'><h2 id='title'></h2><p id='desc'></p>"
                + "<button onclick='ValretixVideoNativeObject.onClick()' id='action'>OPEN</button>"
                + "<button onclick='ValretixVideoNativeObject.onClose()'>CLOSE</button>"
                + "<script>function setData(ad){var n=ad.nativeAdBean||ad;"
                + "document.getElementById('title').innerText=n.title||'';document.getElementById('desc').innerText=n.desc||'';"
                + "document.getElementById('image').src=n.imageUrl||'';if(ad.action)document.getElementById('action').innerText=ad.action;}"
                + "</script></body></html>";
        return zip("index.html", html);
    }

    /** A zip holding text as its entry (an ad page's index.html). */
    private static byte[] zip(String entry, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    /**
     * Video bytes: an MP4 "ftyp" box and a free box naming the ad. No encoder is at hand, so it
     * holds no playable track; a player under test is given its length by the test.
     */
    private static byte[] video(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(20);
        d.write("ftypisom".getBytes(StandardCharsets.US_ASCII));
        d.writeInt(0x200);
        d.write("isom".getBytes(StandardCharsets.US_ASCII));
        byte[] label = name.getBytes(StandardCharsets.UTF_8);
        d.writeInt(8 + label.length);
        d.write("free".getBytes(StandardCharsets.US_ASCII));
        d.write(label);
        return out.toByteArray();
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
