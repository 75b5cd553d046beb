// Stand-in for the app's own server (which can't be had), for tests and runs: HTTP plumbing, sessions, images and the test API.
package com.quasanix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okio.ByteString;
import okio.Okio;

/**
 * In-memory replacement of the app's server. Every route of ApiManager is a POST (GET works too) on the path
 * ApiManager writes; images are served by GET under {@code baseUrl() + "/res/"}. All state sits in one
 * {@link Store}; requests are handled one at a time against it.
 */
public final class AppServer {

	static final String SESSION = "SESSION";
	static final int SESSION_MAX_AGE = 30 * 24 * 3600;
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** What a route answers when the caller has no session. */
	enum Kind { OPEN, RBB, LIST, OBJ, NUM }

	interface Handler {
		Reply handle(Call c) throws Exception;
	}

	private static final class Route {
		final Kind kind;
		final Handler handler;

		Route(Kind kind, Handler handler) {
			this.kind = kind;
			this.handler = handler;
		}
	}

	final Store db = new Store();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	private String baseUrl;

	private AppServer() {
		AccountRoutes.register(this);
		SocialRoutes.register(this);
		DynamicRoutes.register(this);
		MarketRoutes.register(this);
		WalletRoutes.register(this);
	}

	// ---------------------------------------------------------------- public API

	/** Starts a server on 127.0.0.1:port (0 = any free port) and returns it running. */
	public static AppServer start(int port) throws IOException {
		AppServer s = new AppServer();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		http.setExecutor(Executors.newFixedThreadPool(8, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "app-server");
				t.setDaemon(true);
				return t;
			}
		}));
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				s.serve(ex);
			}
		});
		http.start();
		s.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		return s;
	}

	/** {@code http://127.0.0.1:<port>}, no trailing slash. */
	public String baseUrl() {
		return baseUrl;
	}

	/** The last SMS code sent to this phone (register or password reset), or null. */
	public String lastSmsCode(String phone) {
		synchronized (db) {
			return db.lastSms.get(phone);
		}
	}

	/** Creates a finished account (status 1, feeling status single) and returns its id. */
	public long createUser(String mobile, String password, String nickname, int gender) {
		synchronized (db) {
			if (db.byMobile(mobile) != null) {
				throw new IllegalArgumentException("mobile already registered: " + mobile);
			}
			Store.User u = db.newUser(mobile, password);
			u.nickname = nickname;
			u.gender = gender;
			u.feelingStatus = 1;
			u.status = 1;
			return u.id;
		}
	}

	/**
	 * Publishes a release for the version check: apps whose version is lower than {@code version} are told to
	 * update, forced or not. {@code version == null} withdraws it (no update, the default).
	 */
	public void setRelease(String version, boolean forced, String updateUrl, String updateLog) {
		synchronized (db) {
			db.releaseVersion = version;
			db.releaseForced = forced;
			db.releaseUrl = updateUrl == null ? "" : updateUrl;
			db.releaseLog = updateLog == null ? "" : updateLog;
		}
	}

	/**
	 * Publishes the promotion pages the version check hands out, by ActivitiesUrlBean key ("dynamic",
	 * "dynamicPic", "recommendToFriend", ...); {@code null} withdraws them (none enabled, the default).
	 */
	public void setActivities(Map<String, String> urls) {
		synchronized (db) {
			db.activities = urls == null ? null : new LinkedHashMap<String, String>(urls);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		AppServer s = start(port);
		System.out.println("[server] listening on " + s.baseUrl() + " (images under " + s.baseUrl() + "/res/)");
	}

	// ---------------------------------------------------------------- routes

	void open(String path, Handler h) {
		routes.put(path, new Route(Kind.OPEN, h));
	}

	void rbb(String path, Handler h) {
		routes.put(path, new Route(Kind.RBB, h));
	}

	void list(String path, Handler h) {
		routes.put(path, new Route(Kind.LIST, h));
	}

	void obj(String path, Handler h) {
		routes.put(path, new Route(Kind.OBJ, h));
	}

	void num(String path, Handler h) {
		routes.put(path, new Route(Kind.NUM, h));
	}

	String newSession(long userId) {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		String token = ByteString.of(b).hex();
		sessions.put(token, userId);
		return token;
	}

	void endSession(String token) {
		sessions.remove(token);
	}

	static String random6() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/res/")) {
				byte[] img;
				synchronized (db) {
					img = db.images.get(path.substring(5));
				}
				if (img == null) {
					send(ex, Reply.status(404, "no such image"));
				} else {
					Reply r = new Reply(200, img);
					r.type = img.length > 3 && img[0] == (byte) 0x89 && img[1] == 'P' ? "image/png" : "image/jpeg";
					send(ex, r);
				}
				return;
			}
			Route route = routes.get(path);
			String tail = null;
			int slash = path.lastIndexOf('/');
			if (route == null && slash > 0) {
				route = routes.get(path.substring(0, slash) + "/*");
				tail = path.substring(slash + 1);
			}
			if (route == null) {
				send(ex, Reply.status(404, "no such route: " + path));
				return;
			}
			byte[] body = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
			Reply reply;
			synchronized (db) {
				String token = cookie(ex, SESSION);
				Long uid = token == null ? null : sessions.get(token);
				Store.User me = uid == null ? null : db.user(uid);
				if (me == null && route.kind != Kind.OPEN) {
					reply = unauthorized(route.kind);
				} else {
					Call c = new Call(this, me, token, tail);
					parse(ex, body, c);
					reply = route.handler.handle(c);
				}
			}
			send(ex, reply);
		} catch (Call.Bad e) {
			send(ex, Reply.status(400, e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, Reply.status(500, String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private static Reply unauthorized(Kind kind) {
		switch (kind) {
		case LIST:
			return Reply.json(new ArrayList<Object>());
		case OBJ:
			return Reply.empty();
		case NUM:
			return Reply.text("0");
		default:
			return Reply.code("401", "请重新登录", null);
		}
	}

	private static String cookie(HttpExchange ex, String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null) {
			return null;
		}
		for (String h : headers) {
			for (String part : h.split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
					// java.net.CookieManager sends a cookie that had Max-Age as an RFC 2965 one: SESSION="..."
					String v = part.substring(eq + 1).trim();
					return v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
				}
			}
		}
		return null;
	}

	private static void parse(HttpExchange ex, byte[] body, Call c) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, c.form);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String lower = type == null ? "" : type.toLowerCase();
		if (lower.startsWith("multipart/")) {
			int b = lower.indexOf("boundary=");
			String boundary = type.substring(b + 9).trim();
			if (boundary.startsWith("\"")) {
				boundary = boundary.substring(1, boundary.length() - 1);
			}
			parseMultipart(body, boundary, c);
		} else if (lower.startsWith("application/x-www-form-urlencoded") || (type == null && body.length > 0)) {
			parseForm(new String(body, StandardCharsets.UTF_8), c.form);
		} else {
			c.raw = new String(body, StandardCharsets.UTF_8);
		}
	}

	private static void parseForm(String s, Map<String, String> into) throws IOException {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(k, v);
		}
	}

	/** multipart/form-data: parts with a file name go to c.files (in order), the others to c.form. */
	private static void parseMultipart(byte[] body, String boundary, Call c) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = text.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (text.startsWith("--", start)) {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = text.indexOf(delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)); // CRLF before the next delimiter
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null) {
					c.files.computeIfAbsent(name, k -> new ArrayList<byte[]>()).add(data);
				} else {
					c.form.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		String marker = key + "=\"";
		int i = 0;
		while ((i = head.indexOf(marker, i)) >= 0) {
			if (i == 0 || head.charAt(i - 1) == ' ' || head.charAt(i - 1) == ';') {
				int end = head.indexOf('"', i + marker.length());
				return end < 0 ? null : head.substring(i + marker.length(), end);
			}
			i += marker.length();
		}
		return null;
	}

	private static void send(HttpExchange ex, Reply r) throws IOException {
		ex.getResponseHeaders().set("Content-Type", r.type);
		if (r.setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
		}
		if (r.body.length == 0) {
			ex.sendResponseHeaders(r.status, -1);
		} else {
			ex.sendResponseHeaders(r.status, r.body.length);
			OutputStream out = ex.getResponseBody();
			out.write(r.body);
			out.close();
		}
	}

	// ---------------------------------------------------------------- request / reply

	/** One request: the caller (null without a session), its form fields and files, the path's last segment. */
	static final class Call {
		final AppServer server;
		final Store db;
		final Store.User me;
		final String token;
		final String tail;
		final Map<String, String> form = new LinkedHashMap<String, String>();
		final Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();
		String raw = "";

		Call(AppServer server, Store.User me, String token, String tail) {
			this.server = server;
			this.db = server.db;
			this.me = me;
			this.token = token;
			this.tail = tail;
		}

		/** Malformed request (HTTP 400). */
		static final class Bad extends RuntimeException {
			private static final long serialVersionUID = 1L;

			Bad(String message) {
				super(message);
			}
		}

		/** The field, or null when absent or the literal text "null" (the client's rendering of null). */
		String str(String key) {
			String v = form.get(key);
			return v == null || v.equals("null") ? null : v;
		}

		/** The field trimmed, "" when absent or null. */
		String text(String key) {
			String v = str(key);
			return v == null ? "" : v.trim();
		}

		long num(String key) {
			String v = str(key);
			if (v == null || v.trim().isEmpty()) {
				throw new Bad("missing parameter " + key);
			}
			return parseLong(key, v);
		}

		long num(String key, long def) {
			String v = str(key);
			return v == null || v.trim().isEmpty() ? def : parseLong(key, v);
		}

		int integer(String key, int def) {
			return (int) num(key, def);
		}

		double dbl(String key, double def) {
			String v = str(key);
			if (v == null || v.trim().isEmpty()) {
				return def;
			}
			try {
				return Double.parseDouble(v.trim());
			} catch (NumberFormatException e) {
				throw new Bad("bad number for " + key + ": " + v);
			}
		}

		/** The numeric last path segment (/friend/delete/{id}). */
		long id() {
			return parseLong("path id", tail);
		}

		int page() {
			return Math.max(1, integer("currentPage", 1));
		}

		int size() {
			return integer("pageSize", 10);
		}

		private static long parseLong(String key, String v) {
			try {
				return Long.parseLong(v.trim());
			} catch (NumberFormatException e) {
				try {
					return (long) Double.parseDouble(v.trim());
				} catch (NumberFormatException e2) {
					throw new Bad("bad number for " + key + ": " + v);
				}
			}
		}
	}

	static final class Reply {
		final int status;
		final byte[] body;
		String type = "application/json; charset=utf-8";
		String setCookie;

		Reply(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}

		/** Body = the JSON of o (a bean, list, map, string or number). */
		static Reply json(Object o) {
			return new Reply(200, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
		}

		/** Body = the text itself (bare numbers). */
		static Reply text(String s) {
			return new Reply(200, s.getBytes(StandardCharsets.UTF_8));
		}

		/** Empty body: "nothing" for routes that answer a bare object. */
		static Reply empty() {
			return new Reply(200, new byte[0]);
		}

		static Reply status(int status, String message) {
			Reply r = new Reply(status, message.getBytes(StandardCharsets.UTF_8));
			r.type = "text/plain; charset=utf-8";
			return r;
		}

		/** {code, message, data} (message and data left out when null). */
		static Reply code(String code, String message, Object data) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("code", code);
			m.put("message", message);
			m.put("data", data);
			return json(m);
		}

		static Reply ok(String message) {
			return code("0001", message, null);
		}

		static Reply data(String message, Object data) {
			return code("0001", message, data);
		}

		static Reply fail(String message) {
			return code("-0001", message, null);
		}

		static Reply biz(String message) {
			return code("biz_0001", message, null);
		}
	}
}
