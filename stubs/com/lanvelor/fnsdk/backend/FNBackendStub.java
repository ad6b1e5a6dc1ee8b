/*
 * Stand-in for the FNSDK backend servers (log/stat, config, cfg2, order, guest account, oauth, update,
 * share links and share config, price-cut share, image upload/check/report, fcode, IP info and the
 * pay-assistant "djpay" server) whose addresses are blanked hidden values in SsjjFNLang. It is not the
 * game's server: one plain local HTTP server on 127.0.0.1, one handler per endpoint the code calls,
 * answering from the request and keeping what it is sent in memory. It holds no signing key, so its
 * cfg2 and djpay answers are unsigned and the app's RSA checks refuse them.
 * The start command and tests call start() and then pointSsjjFNLangAt(base).
 */
package com.lanvelor.fnsdk.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FNBackendStub {

	/** One request: its path, method, caller address, form/query parameters and an uploaded file part. */
	static final class Req {
		String path, method, remote, fileName;
		byte[] file;
		final Map<String, String> p = new LinkedHashMap<String, String>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	interface Handler {
		String on(Req r) throws Exception;
	}

	/** SsjjFNLang field -> path on this server. */
	private static final String[][] FIELDS = {
			{ "URL_UDP", "/" }, { "URL_SHARE", "/" }, { "URL_FNS", "/" }, { "URL_FNSS", "/" },
			{ "URL_FNAPI", "/" }, { "URL_FNAPIS", "/" }, { "URL_FXD", "/" }, { "URL_FXD_TEST", "/" },
			{ "URL_API", "/" }, { "URL_LOG", "/log/" }, { "URL_ENTER_GAME", "/log/enter_game.php" },
			{ "URL_ROLE", "/log/role.php" }, { "URL_INIT_INFO", "/init_info" }, { "URL_CFG", "/cfg" },
			{ "URL_CFG2", "/cfg2" }, { "URL_LON", "/oauth" }, { "URL_ORDER", "/order" },
			{ "URL_ORDER_SPECIAL", "/order_special" }, { "URL_SINGLE_O", "/djpay" }, { "URL_UPDATE", "/update" },
			{ "URL_TEMPLOGIN", "/temp_login" }, { "URL_TEMPBIND", "/temp_bind" }, { "URL_UP", "/image_upload" },
			{ "URL_CHECK", "/image_check" }, { "URL_REPOET", "/image_report" }, { "URL_UP_FCODE", "/fcode" },
			{ "URL_GET_SHARE", "/share_url/share" }, { "URL_GET_INVITE", "/share_url/invite" },
			{ "URL_GET_INVITE_TEST", "/share_url/invite" }, { "URL_GET_PUZZLE", "/share_url/puzzle" },
			{ "URL_GET_PUZZLE_TEST", "/share_url/puzzle" }, { "URL_GET_SHARE_DATA", "/share_data" },
			{ "URL_GET_SHARE_DATA_TEST", "/share_data" }, { "URL_GET_SHARE_CFG", "/share_cfg" },
			{ "URL_SHARE_STAT", "/share_stat" }, { "URL_GET_SHARE_PRICE_CFG", "/share_price_cfg" },
			{ "URL_INIT_SHARE_PRICE", "/share_price" }, { "URL_POST_LINK", "/post_link" },
			{ "URL_POST_LINK_TEST", "/post_link" }, { "URL_GET_IP", "/ip" } };

	private static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
	private static HttpServer server;
	private static String base;
	private static long orderSeq, guestSeq, imageSeq;
	private static List<JSONObject> records;
	private static JSONObject config;
	private static String latestVersion, forceBelowVersion, updateDesc;
	/** When set, the update answer also offers a patch (its file holds the new APK's bytes). */
	public static boolean offerPatch;
	private static Map<String, byte[]> files, images;
	private static Map<String, JSONObject> orders;
	private static Map<String, String> guestByDid, guestName, bindOf, guestOfBind, reported;
	private static Map<String, String[]> links;
	private static Map<String, Integer> clicks;
	private static Map<String, Boolean> priceShares, used;

	private FNBackendStub() {
	}

	/** Starts on 127.0.0.1 at a free port with empty stores; returns the base URL "http://127.0.0.1:port". */
	public static String start() throws Exception {
		return start(0);
	}

	public static synchronized String start(int port) throws Exception {
		stop();
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "fn-backend-stub");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", FNBackendStub::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return base;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Sets every public static String URL_* field of SsjjFNLang to its path on this server. */
	public static void pointSsjjFNLangAt(String base) throws Exception {
		Map<String, String> paths = new HashMap<String, String>();
		for (String[] f : FIELDS) {
			paths.put(f[0], f[1]);
		}
		for (Field f : Class.forName("com.lanvelor.fnsdk.lang.SsjjFNLang").getFields()) {
			if (f.getName().startsWith("URL_") && f.getType() == String.class && Modifier.isStatic(f.getModifiers())) {
				String path = paths.get(f.getName());
				f.set(null, base + (path == null ? "/" + f.getName().toLowerCase() : path));
			}
		}
	}

	/** Requests received whose path starts with the prefix (e.g. "/log/"), oldest first. */
	public static synchronized List<JSONObject> records(String pathPrefix) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : records) {
			if (o.optString("path").startsWith(pathPrefix)) {
				out.add(o);
			}
		}
		return out;
	}

	/** Server config switch, e.g. ("pay", "enable", "0"), ("pay", "startTime", secs), ("tempUser", "bindDelay", 5). */
	public static synchronized void setConfig(String section, String key, Object value) throws Exception {
		JSONObject s = config.optJSONObject(section);
		if (s == null) {
			config.put(section, s = new JSONObject());
		}
		s.put(key, value);
	}

	/** The newest version offered, and the version below which the update is forced (null: none). */
	public static synchronized void setUpdate(String latest, String forceBelow, String desc) {
		latestVersion = latest;
		forceBelowVersion = forceBelow;
		updateDesc = desc;
	}

	private static void reset() throws Exception {
		records = new ArrayList<JSONObject>();
		files = new HashMap<String, byte[]>();
		images = new HashMap<String, byte[]>();
		orders = new LinkedHashMap<String, JSONObject>();
		guestByDid = new HashMap<String, String>();
		guestName = new HashMap<String, String>();
		bindOf = new HashMap<String, String>();
		guestOfBind = new HashMap<String, String>();
		reported = new HashMap<String, String>();
		links = new HashMap<String, String[]>();
		clicks = new HashMap<String, Integer>();
		priceShares = new HashMap<String, Boolean>();
		used = new HashMap<String, Boolean>();
		latestVersion = forceBelowVersion = updateDesc = null;
		offerPatch = false;
		config = new JSONObject();
		for (String s : new String[] { "exitDlg", "pay", "login" }) {
			config.put(s, new JSONObject().put("enable", "1").put("msg", "").put("startTime", 0));
		}
		config.put("tempUser", new JSONObject().put("enable", "1").put("bindDelay", 3600));
		files.put("bg.png", png(36, 64, 0x2E6FD8));
		files.put("icon.png", png(16, 16, 0xF08C1E));
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private static void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.path = ex.getRequestURI().getPath();
			r.method = ex.getRequestMethod();
			r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
			parseForm(ex.getRequestURI().getRawQuery(), r);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type, r);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), r);
			}
			byte[] file;
			synchronized (FNBackendStub.class) {
				record(r);
				file = r.path.startsWith("/files/") ? files.get(r.path.substring(7))
						: r.path.startsWith("/img/") && !reported.containsKey(base + r.path) ? images.get(r.path.substring(5)) : null;
			}
			if (r.path.startsWith("/files/") || r.path.startsWith("/img/")) {
				sendFile(ex, file);
				return;
			}
			Handler h = HANDLERS.get(r.path);
			if (h == null && r.path.indexOf('/', 1) > 0) {
				h = HANDLERS.get(r.path.substring(0, r.path.indexOf('/', 1) + 1));
			}
			if (h == null) {
				send(ex, 404, "{\"error\":\"not found\",\"error_code\":404}");
				return;
			}
			String out;
			try {
				synchronized (FNBackendStub.class) {
					out = h.on(r);
				}
			} catch (IllegalArgumentException e) {
				send(ex, 400, new JSONObject().put("error", e.getMessage()).put("error_code", 400).toString());
				return;
			}
			send(ex, 200, out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\",\"error_code\":500}");
			} catch (Exception ignored) {
			}
		}
	}

	private static void record(Req r) throws Exception {
		JSONObject params = new JSONObject();
		for (Map.Entry<String, String> e : r.p.entrySet()) {
			params.put(e.getKey(), e.getValue());
		}
		JSONObject o = new JSONObject().put("path", r.path).put("method", r.method).put("params", params);
		String data = r.get("data");
		if (data.startsWith("{")) {
			o.put("data", new JSONObject(data));
		} else if (data.startsWith("[")) {
			o.put("data", new JSONArray(data));
		}
		if (r.file != null) {
			o.put("fileName", r.fileName).put("fileSize", r.file.length);
		}
		records.add(o);
	}

	private static void send(HttpExchange ex, int status, String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			// JSON \\u escapes keep the body ASCII whatever charset the client decodes with
			sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		byte[] b = sb.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** Serves a held file with HEAD (size only) and "Range: bytes=a-b" resume. */
	private static void sendFile(HttpExchange ex, byte[] b) throws Exception {
		if (b == null) {
			send(ex, 404, "{\"error\":\"not found\",\"error_code\":404}");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", ex.getRequestURI().getPath().endsWith(".apk")
				? "application/vnd.android.package-archive" : "image/png");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", "" + b.length);
			ex.sendResponseHeaders(200, -1);
			ex.close();
			return;
		}
		int from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
			if (from >= b.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
		}
		ex.sendResponseHeaders(range == null ? 200 : 206, b.length - from);
		ex.getResponseBody().write(b, from, b.length - from);
		ex.close();
	}

	private static void parseForm(String s, Req r) throws Exception {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			if (!r.p.containsKey(k)) {
				r.p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	/**
	 * Multipart parts are found by their Content-Disposition lines. The app's part boundary is a
	 * blanked value, so parts may be separated by the header's boundary or by bare CRLFs.
	 */
	private static void parseMultipart(byte[] body, String type, Req r) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String mk = "Content-Disposition: form-data; name=\"";
		String delim = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).trim();
		boolean std = type.contains("boundary=") && s.contains(delim);
		int i = s.indexOf(mk);
		while (i >= 0) {
			int ne = s.indexOf('"', i + mk.length());
			int vs = s.indexOf("\r\n\r\n", ne) + 4;
			int next = s.indexOf(mk, vs);
			int ve = std ? s.indexOf(delim, vs) : next < 0 ? s.length() - 2 : next - 4;
			String name = s.substring(i + mk.length(), ne);
			String head = s.substring(ne, vs);
			byte[] val = s.substring(vs, Math.max(vs, ve)).getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=\"")) {
				int f = head.indexOf("filename=\"") + 10;
				r.fileName = head.substring(f, head.indexOf('"', f));
				r.file = val;
			} else if (!r.p.containsKey(name)) {
				r.p.put(name, new String(val, StandardCharsets.UTF_8));
			}
			i = next;
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	static String md5(byte[] b) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static String md5(String s) throws Exception {
		return md5(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String res(int code, String msg, Object data) throws Exception {
		JSONObject o = new JSONObject().put("code", code).put("msg", msg);
		return (data == null ? o : o.put("data", data)).toString();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	/** Numeric comparison segment by segment, as the app compares versions. */
	static int cmpVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d;
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			try {
				d = Integer.parseInt(p) - Integer.parseInt(q);
			} catch (NumberFormatException e) {
				d = p.compareTo(q);
			}
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		Object[][] chunks = { { "IHDR", ihdr.toByteArray() }, { "IDAT", raw.toByteArray() }, { "IEND", new byte[0] } };
		for (Object[] c : chunks) {
			byte[] t = ((String) c[0]).getBytes(StandardCharsets.US_ASCII), data = (byte[]) c[1];
			CRC32 crc = new CRC32();
			crc.update(t);
			crc.update(data);
			d.writeInt(data.length);
			d.write(t);
			d.write(data);
			d.writeInt((int) crc.getValue());
		}
		return out.toByteArray();
	}

	/** A small placeholder APK (a ZIP) naming its package and version. */
	static byte[] apk(String pkg, String version) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(("<manifest package=\"" + pkg + "\" android:versionName=\"" + version + "\"/>\n").getBytes(StandardCharsets.UTF_8));
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write("Manifest-Version: 1.0\r\n".getBytes(StandardCharsets.UTF_8));
		zip.close();
		return out.toByteArray();
	}

	private static JSONObject item(String key, String type, String defval, String force, JSONObject cfg) throws Exception {
		return new JSONObject().put("key", key).put("type", type).put("defval", defval).put("forceshow", force).put("cfg", cfg);
	}

	private static JSONObject box(int x, int y, int w, int h) throws Exception {
		return new JSONObject().put("x", "" + x).put("y", "" + y).put("w", "" + w).put("h", "" + h);
	}

	/** Share-image actions built for the role in the request: background, role and server texts, a QR slot. */
	private static JSONArray shareActions(Req r) throws Exception {
		JSONArray arr = new JSONArray();
		for (String action : new String[] { "share", "invite" }) {
			JSONArray list = new JSONArray()
					.put(item("bg", "image", base + "/files/bg.png", "1", box(0, 0, 360, 640).put("fixtype", "scale")))
					.put(item("roleName", "text", r.get("roleName"), "1", box(180, 40, 320, 40).put("size", "28")
							.put("align", "center").put("color", "#FFFFFF").put("style", "bold")))
					.put(item("serverName", "text", r.get("serverName"), "1", box(180, 90, 320, 30).put("size", "20")
							.put("align", "center").put("color", "#FFE680")))
					.put(item("qrcode", "image", "", "0", box(120, 480, 120, 120).put("fixtype", "center")));
			JSONArray copy = new JSONArray().put(new JSONObject().put("size", "24").put("color", "#333333")
					.put("style", "").put("font", "").put("text", r.get("roleName") + " @ " + r.get("serverName")));
			arr.put(new JSONObject().put("action", action).put("bgw", 360).put("bgh", 640).put("list", list).put("copywriters", copy));
		}
		return arr;
	}

	private static String roleKey(Req r) {
		return r.get("uid") + "|" + r.get("roleId") + "|" + r.get("serverId");
	}

	private static boolean roleMissing(Req r) {
		return r.get("uid").isEmpty() || r.get("roleId").isEmpty() || r.get("serverId").isEmpty();
	}

	private static JSONObject findOrder(String id) {
		JSONObject o = orders.get(id);
		return o != null || id.indexOf('_') < 0 ? o : orders.get(id.substring(0, id.indexOf('_')));
	}

	private static String issueOrder(Req r) throws Exception {
		String uid = r.get("uid");
		if (uid.isEmpty() || "0".equals(uid) || r.get("rmbCount").isEmpty()) {
			throw new IllegalArgumentException("uid或金额为空");
		}
		String id = r.get("orderId");
		if (id.isEmpty() || orders.containsKey(id)) {
			id = String.format("%d%06d", now(), ++orderSeq);
		}
		String extra = r.p.containsKey("extraInformation") ? r.get("extraInformation") : r.get("extraInfo");
		if (extra.contains("SSJJ")) {
			extra = extra.substring(extra.indexOf("SSJJ") + 4);
		}
		orders.put(id, new JSONObject().put("amount", r.get("rmbCount")).put("callback_info", extra)
				.put("failed_desc", "未支付").put("fnpid", r.get("platformId")).put("fnpidraw", r.get("platformId"))
				.put("game_id", r.get("gameId")).put("order_id", id).put("order_status", "N").put("pay_way", "")
				.put("server_id", r.get("serverId")).put("uid", uid).put("confirmed", false));
		return id;
	}

	// ---------------------------------------------------------------- handlers

	static {
		// log server: <URL_LOG><name>.php (activity_open, user_login, role_level, user_online, event, gift_code, ...)
		HANDLERS.put("/log/", r -> {
			if (!r.get("data").startsWith("{")) {
				return "0";
			}
			if (r.path.endsWith("/gift_code.php")) {
				JSONObject d = new JSONObject(r.get("data"));
				String key = "gift|" + d.optString("uid") + "|" + d.optString("roleId") + "|" + d.optString("giftCode");
				if (d.optString("giftCode").trim().isEmpty() || used.containsKey(key)) {
					return "0";
				}
				used.put(key, true);
			}
			return "1";
		});
		HANDLERS.put("/init_info", r -> new JSONObject().put("serverTime", now()).put("sendIntervalForOnlineLog", 5)
				.put("sendOnlyWifiForOnlineLog", 0).toString());
		HANDLERS.put("/cfg", r -> new JSONObject(config.toString()).put("serverTime", now()).toString());
		HANDLERS.put("/cfg2", r -> {
			JSONArray plugins = new JSONArray();
			JSONObject keys = new JSONObject(r.get("data").isEmpty() ? "{}" : r.get("data"));
			for (Iterator<String> it = keys.keys(); it.hasNext();) {
				plugins.put(new JSONObject().put("id", it.next()).put("force", "1").put("params", "{}"));
			}
			// no signing key here: the sign stays empty and the app refuses the answer
			return new JSONObject().put("code", 1).put("msg", "ok").put("data", new JSONObject().put("plugins", plugins).toString())
					.put("sign", "").toString();
		});
		HANDLERS.put("/order", r -> new JSONObject().put("orderId", issueOrder(r)).toString());
		HANDLERS.put("/order_special", r -> new JSONObject().put("orderId", issueOrder(r)).put("ext", r.get("ext")).toString());
		HANDLERS.put("/temp_login", r -> {
			String t = r.get("tempuid");
			if (bindOf.containsKey(t)) {
				return res(2, "游客帐号已被绑定，请用绑定的帐号登录", null);
			}
			if (t.isEmpty()) {
				t = guestByDid.get(r.get("did"));
			}
			if (t == null || bindOf.containsKey(t)) {
				t = "9" + String.format("%08d", ++guestSeq);
			}
			guestByDid.put(r.get("did"), t);
			if (!guestName.containsKey(t)) {
				guestName.put(t, "游客" + t.substring(t.length() - 6));
			}
			return res(1, "", new JSONObject().put("tempUid", t).put("tempName", guestName.get(t)));
		});
		HANDLERS.put("/temp_bind", r -> {
			String t = r.get("tempuid"), u = r.get("binduid");
			if (t.isEmpty() || u.isEmpty() || !guestName.containsKey(t)) {
				return res(0, "游客帐号不存在", null);
			}
			if (bindOf.containsKey(t)) {
				return res(2, "游客帐号已被绑定", null);
			}
			if (guestOfBind.containsKey(u)) {
				return res(3, "该帐号已绑定其它游客帐号", null);
			}
			bindOf.put(t, u);
			guestOfBind.put(u, t);
			return res(1, "绑定成功", new JSONObject().put("tempUid", t).put("bindUid", u));
		});
		HANDLERS.put("/oauth", r -> {
			String uid = r.get("uid"), name = r.get("name");
			if (uid.isEmpty()) {
				return res(0, "uid为空", null);
			}
			JSONObject ext = new JSONObject().put("fntoken", md5("fntoken" + uid));
			String t = guestOfBind.get(uid);
			if (t != null) {
				ext.put("rawUid", uid).put("rawName", name);
				uid = t;
				name = guestName.get(t);
			}
			return new JSONObject().put("code", 1).put("msg", "").put("content",
					new JSONObject().put("uid", uid).put("name", name).put("ext", ext)).toString();
		});
		HANDLERS.put("/update", r -> {
			String app = r.get("app_version"), pkg = r.get("pkg_name").isEmpty() ? "app" : r.get("pkg_name");
			if (app.isEmpty()) {
				throw new IllegalArgumentException("app_version为空");
			}
			JSONObject o = new JSONObject();
			if (latestVersion == null || cmpVersion(latestVersion, app) <= 0) {
				return o.put("versionName", app).put("downloadUrl", "").put("forceUpdate", "0").put("updateDesc", "").toString();
			}
			String name = pkg + "-" + latestVersion + ".apk";
			if (!files.containsKey(name)) {
				files.put(name, apk(pkg, latestVersion));
			}
			byte[] b = files.get(name);
			boolean force = forceBelowVersion != null && cmpVersion(app, forceBelowVersion) < 0;
			if (offerPatch) {
				files.put(name + ".p", b);
				o.put("patch", new JSONArray().put(new JSONObject().put("patch_url", base + "/files/" + name + ".p")
						.put("patch_md5", md5(b)).put("patch_size", "" + b.length).put("old_md5", r.get("md5r"))
						.put("old_ver", app).put("new_md5", md5(b)).put("new_size", "" + b.length).put("new_ver", latestVersion)));
			}
			return o.put("versionName", latestVersion).put("downloadUrl", base + "/files/" + name)
					.put("forceUpdate", force ? "1" : "0").put("sign", md5(b)).put("packageSize", "" + b.length)
					.put("updateDesc", updateDesc != null ? updateDesc : "新版本 " + latestVersion + "<br/>当前版本 " + app).toString();
		});
		HANDLERS.put("/image_upload", r -> {
			byte[] img = r.file;
			String data = r.get("filedata1");
			if (img == null && !data.isEmpty()) {
				data = data.startsWith("data:") ? data.substring(data.indexOf(',') + 1) : data;
				try {
					img = Base64.getMimeDecoder().decode(data);
				} catch (IllegalArgumentException e) {
					img = data.getBytes(StandardCharsets.UTF_8);
				}
			}
			if (r.get("uid").isEmpty() || "0".equals(r.get("uid"))) {
				return res(0, "uid为空", null);
			}
			if (img == null || img.length == 0) {
				return res(-1, "文件为空", null);
			}
			if (img.length > 2097152) {
				return res(-2, "文件过大", null);
			}
			String ext = img.length > 3 && (img[0] & 0xff) == 0x89 ? ".png" : (img[0] & 0xff) == 0xff ? ".jpg" : ".img";
			String name = r.get("uid") + "_" + (++imageSeq) + ext;
			images.put(name, img);
			return res(1, "上传成功", new JSONObject().put("url", base + "/img/" + name).toString());
		});
		HANDLERS.put("/image_check", r -> {
			String url = r.get("url");
			if (!url.startsWith(base + "/img/")) {
				return res(-2, "url有误", null);
			}
			boolean ok = images.containsKey(url.substring(base.length() + 5)) && !reported.containsKey(url);
			return res(ok ? 1 : -1, ok ? "审核通过" : "图片已删除", null);
		});
		HANDLERS.put("/image_report", r -> {
			String url = r.get("img_url");
			if (url.isEmpty() || !url.startsWith(base + "/img/") || !images.containsKey(url.substring(base.length() + 5))) {
				return res(0, "图片不存在", null);
			}
			reported.put(url, r.get("type") + ":" + r.get("reason"));
			return res(1, "举报成功", new JSONObject().put("img_url", url).put("type", r.get("type")).toString());
		});
		HANDLERS.put("/fcode", r -> {
			if (roleMissing(r) || r.get("fcode").isEmpty()) {
				return res(0, "参数有误", null);
			}
			if (used.containsKey("fcode|" + roleKey(r))) {
				return res(2, "已提交过", null);
			}
			used.put("fcode|" + roleKey(r), true);
			return res(1, "提交成功", null);
		});
		HANDLERS.put("/share_url/", r -> {
			String type = r.path.substring(r.path.lastIndexOf('/') + 1);
			if (roleMissing(r)) {
				return res(0, "参数有误", null);
			}
			String code = md5(type + "|" + roleKey(r)).substring(0, 10);
			links.put(code, new String[] { type, r.get("uid"), r.get("roleId"), r.get("serverId") });
			String url = base + "/s/" + type + "/" + code;
			String full = url + "?cb=" + URLEncoder.encode(r.get("callback_info"), "UTF-8")
					+ (r.get("invite_type").isEmpty() ? "" : "&it=" + URLEncoder.encode(r.get("invite_type"), "UTF-8"))
					+ (r.get("puzzle_type").isEmpty() ? "" : "&pt=" + URLEncoder.encode(r.get("puzzle_type"), "UTF-8"));
			return res(1, "ok", new JSONObject().put("url", url).put("qrcode", "").put("qrdata", url).put("fullurl", full)
					.put("fullurlQRData", full).put("iconurl", base + "/files/icon.png")
					.put("title", r.get("roleName") + " @ " + r.get("serverName")).put("desc", type));
		});
		HANDLERS.put("/share_data", r -> {
			String uid = r.get("uid");
			if (uid.isEmpty()) {
				return res(0, "uid为空", null);
			}
			int shares = 0, clicked = 0;
			for (JSONObject o : records("/share_stat")) {
				shares += uid.equals(o.getJSONObject("params").optString("uid")) ? 1 : 0;
			}
			for (Map.Entry<String, String[]> e : links.entrySet()) {
				clicked += uid.equals(e.getValue()[1]) && clicks.containsKey(e.getKey()) ? clicks.get(e.getKey()) : 0;
			}
			return res(1, "ok", new JSONObject().put("uid", uid).put("shareCount", "" + shares).put("clickCount", "" + clicked)
					.put("priceShare", priceShares.containsKey(roleKey(r)) ? "1" : "0"));
		});
		HANDLERS.put("/share_stat", r -> r.get("uid").isEmpty() || r.get("status").isEmpty() ? "0" : "1");
		HANDLERS.put("/share_cfg", r -> roleMissing(r) ? res(0, "参数有误", null) : res(1, "ok", shareActions(r)));
		HANDLERS.put("/share_price_cfg", r -> {
			if (roleMissing(r)) {
				return res(0, "参数有误", null);
			}
			String url = base + "/s/price/" + md5("price|" + roleKey(r)).substring(0, 10);
			return new JSONObject(res(1, "ok", shareActions(r))).put("price", new JSONObject().put("url", url)
					.put("iconurl", base + "/files/icon.png").put("title", r.get("roleName") + " @ " + r.get("serverName"))
					.put("desc", "price").put("qrcode", "")).toString();
		});
		HANDLERS.put("/share_price", r -> {
			String type = r.get("type");
			if (roleMissing(r) || !("init".equals(type) || "stop".equals(type))) {
				return res(0, "参数有误", null);
			}
			if ("stop".equals(type) && !priceShares.containsKey(roleKey(r))) {
				return res(0, "减价分享未开始", null);
			}
			if ("init".equals(type)) {
				priceShares.put(roleKey(r), true);
			} else {
				priceShares.remove(roleKey(r));
			}
			return res(1, "ok", null);
		});
		HANDLERS.put("/post_link", r -> {
			String url = URLDecoder.decode(r.get("url"), "UTF-8");
			int i = url.indexOf("/s/");
			String[] parts = i < 0 ? new String[0] : url.substring(i + 3).split("[/?#&]");
			String[] link = parts.length > 1 ? links.get(parts[1]) : null;
			if (link == null) {
				return res(0, "链接无效", "[]");
			}
			clicks.put(parts[1], clicks.containsKey(parts[1]) ? clicks.get(parts[1]) + 1 : 1);
			return res(1, "ok", new JSONObject().put("type", link[0]).put("fromUid", link[1]).put("fromRoleId", link[2])
					.put("fromServerId", link[3]));
		});
		HANDLERS.put("/djpay", r -> {
			String type = r.get("type"), id = r.get("order").isEmpty() ? r.get("orderId") : r.get("order");
			JSONObject o = findOrder(id), out;
			if ("get_order".equals(type)) {
				JSONArray arr = new JSONArray();
				for (JSONObject x : orders.values()) {
					if (x.getString("uid").equals(r.get("uid"))) {
						JSONObject c = new JSONObject(x.toString());
						c.remove("confirmed");
						arr.put(c);
					}
				}
				out = new JSONObject(res(1, "ok", arr));
			} else if (!"check_order".equals(type) && !"confirm_order".equals(type)) {
				out = new JSONObject(res(-1, "type有误", null));
			} else if (o == null || !o.getString("uid").equals(r.get("uid"))) {
				out = new JSONObject(res(0, "订单不存在", null));
			} else if ("confirm_order".equals(type)) {
				o.put("confirmed", true);
				out = new JSONObject(res(1, "ok", null));
			} else if (o.getBoolean("confirmed")) {
				out = new JSONObject(res(2, "订单已确认", null));
			} else {
				JSONObject c = new JSONObject(o.toString());
				c.remove("confirmed");
				out = new JSONObject(res(1, "ok", c));
			}
			// no signing key here: the sign stays empty and the app refuses code-1 answers
			return out.put("sign", "").toString();
		});
		HANDLERS.put("/ip", r -> {
			String ip = r.get("ip").isEmpty() ? r.remote : r.get("ip");
			boolean v4 = ip.matches("(\\d{1,3}\\.){3}\\d{1,3}"), v6 = ip.matches("[0-9a-fA-F:.]+") && ip.contains(":");
			if (!v4 && !v6) {
				return res(0, "ip格式有误", null);
			}
			java.net.InetAddress a = java.net.InetAddress.getByName(ip);
			String scope = a.isLoopbackAddress() ? "loopback" : a.isSiteLocalAddress() || a.isLinkLocalAddress() ? "private" : "public";
			return res(1, "ok", new JSONObject().put("ip", ip).put("version", v4 ? "4" : "6").put("scope", scope));
		});
		// not reachable through SsjjFNLang: TLog posts to its blanked prefix + the game's ttag, log2 to DataCFImpl's blanked endpoint
		HANDLERS.put("/tlog", r -> new JSONObject().put("ret", r.get("data").startsWith("[") ? 0 : 1).put("msg", "ok").toString());
		HANDLERS.put("/log2", r -> new JSONObject().put("meta", new JSONObject().put("code", r.get("data").startsWith("{") ? 0 : 1)
				.put("msg", "ok")).toString());
	}
}
