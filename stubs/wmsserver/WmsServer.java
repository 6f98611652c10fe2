/*
 * Stand-in for the app's WMS backend (the real one can't be had), written from the requests the app
 * sends. A plain JDK HTTP server (com.sun.net.httpserver) on the loopback address: every URL is
 * http://127.0.0.1:<port>/hankooksale/<path>. It parses query strings, url-encoded forms and
 * multipart bodies, routes by path to the area handlers (ShellApi, InboundApi, OutboundApi, LabelApi,
 * StocktakeApi, QueryApi), runs each call while holding the Store's lock, and wraps the result in the
 * app's envelope {"rs":{status, errcode, errmsg, msg, entity, dataList}} with HTTP 200. An unknown
 * path gets HTTP 404.
 *
 * Command line: java -cp <classes>:<gson jar> wmsserver.WmsServer [port] [seed path]
 * Tests: WmsServer s = WmsServer.start(0, "stubs/wmsserver/seed.json"); s.getPort(); s.getStore(); s.stop();
 */
package wmsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WmsServer {

	public static final String BASE = "/hankooksale";

	/** One endpoint: computes the reply from the request and the store. */
	public interface Api {
		Rs call(Req req) throws Exception;
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Api> routes = new HashMap<String, Api>();

	private WmsServer(Store store, int port) throws IOException {
		this.store = store;
		new ShellApi(store).register(routes);
		new InboundApi(store).register(routes);
		new OutboundApi(store).register(routes);
		new LabelApi(store).register(routes);
		new StocktakeApi(store).register(routes);
		new QueryApi(store).register(routes);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
		pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
			private int n;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, "wmsserver-" + (++n));
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
	}

	/** Starts a server on 127.0.0.1 with the seed's data; port 0 picks a free port. */
	public static WmsServer start(int port, String seedPath) throws IOException {
		return new WmsServer(Store.load(seedPath), port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "127.0.0.1:port", the form the app's Constants.IP_3G / IP_WIFI / setUrl take. */
	public String getHostPort() {
		return "127.0.0.1:" + getPort();
	}

	/** "http://127.0.0.1:port/hankooksale". */
	public String getBaseUrl() {
		return "http://" + getHostPort() + BASE;
	}

	public Store getStore() {
		return store;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		String seed = args.length > 1 ? args[1] : "stubs/wmsserver/seed.json";
		WmsServer s = start(port, seed);
		System.out.println("WMS server stand-in listening on " + s.getBaseUrl());
	}

	// ---- serving ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path == null || !path.startsWith(BASE + "/")) {
				sendText(ex, 404, "not found");
				return;
			}
			String sub = path.substring(BASE.length());
			File apk = null;
			Api api;
			synchronized (store) {
				api = routes.get(sub);
				if (api == null && store.appVersion != null && store.appVersion.filepath != null
						&& sub.equals("/" + store.appVersion.filepath)) {
					apk = ShellApi.updateFile(store);
				}
			}
			if (apk != null) {
				sendFile(ex, apk);
				return;
			}
			if (api == null) {
				sendText(ex, 404, "not found");
				return;
			}
			Req req = Req.parse(ex);
			Rs rs;
			synchronized (store) {
				rs = api.call(req);
			}
			JsonObject body = new JsonObject();
			body.add("rs", rs.rs);
			byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			sendText(ex, 500, "server error: " + e);
		} finally {
			ex.close();
		}
	}

	private static void sendText(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static void sendFile(HttpExchange ex, File f) throws IOException {
		byte[] bytes = readAll(new FileInputStream(f));
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
			return bo.toByteArray();
		} finally {
			in.close();
		}
	}

	// ---- requests ----

	/** An uploaded file part. */
	public static class Part {
		public String name;
		public String filename;
		public byte[] data;
	}

	/** A parsed request: its parameters from the query string and the form body, and its files. */
	public static class Req {
		public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		public final List<Part> files = new ArrayList<Part>();
		/** The raw query string of the URL, null when it has none. */
		public String query;

		/** The last value sent under the name, trimmed; null when absent. */
		public String get(String name) {
			List<String> v = params.get(name);
			if (v == null || v.isEmpty()) return null;
			return v.get(v.size() - 1).trim();
		}

		/** The value, or "" when absent. */
		public String opt(String name) {
			String v = get(name);
			return v == null ? "" : v;
		}

		/** The first non-empty value of the names, or "". */
		public String first(String... names) {
			for (String n : names) {
				String v = get(n);
				if (v != null && !v.isEmpty()) return v;
			}
			return "";
		}

		void add(String name, String value) {
			List<String> v = params.get(name);
			if (v == null) {
				v = new ArrayList<String>();
				params.put(name, v);
			}
			v.add(value);
		}

		static Req parse(HttpExchange ex) throws IOException {
			Req r = new Req();
			r.query = ex.getRequestURI().getRawQuery();
			parseUrlEncoded(r, r.query);
			byte[] body = readAll(ex.getRequestBody());
			if (body.length > 0) {
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
					parseMultipart(r, body, boundaryOf(ct));
				} else {
					parseUrlEncoded(r, new String(body, StandardCharsets.UTF_8));
				}
			}
			return r;
		}

		private static void parseUrlEncoded(Req r, String s) throws UnsupportedEncodingException {
			if (s == null || s.isEmpty()) return;
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				r.add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		private static String boundaryOf(String contentType) {
			for (String p : contentType.split(";")) {
				p = p.trim();
				if (p.toLowerCase().startsWith("boundary=")) {
					String b = p.substring("boundary=".length());
					if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) b = b.substring(1, b.length() - 1);
					return b;
				}
			}
			return null;
		}

		private static void parseMultipart(Req r, byte[] body, String boundary) {
			if (boundary == null) return;
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				// "--" after the delimiter closes the body
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
				if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
				int next = indexOf(body, delim, start);
				if (next < 0) break;
				int end = next;
				if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd >= 0 && headEnd <= end) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					byte[] data = new byte[end - (headEnd + 4)];
					System.arraycopy(body, headEnd + 4, data, 0, data.length);
					String name = null;
					String filename = null;
					for (String line : head.split("\r\n")) {
						if (line.toLowerCase().startsWith("content-disposition:")) {
							name = dispositionParam(line, "name");
							filename = dispositionParam(line, "filename");
						}
					}
					if (name != null) {
						if (filename != null) {
							Part p = new Part();
							p.name = name;
							p.filename = filename;
							p.data = data;
							r.files.add(p);
						} else {
							r.add(name, new String(data, StandardCharsets.UTF_8));
						}
					}
				}
				pos = next;
			}
		}

		private static String dispositionParam(String line, String key) {
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(key + "=")) {
					String v = p.substring(key.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
					return v;
				}
			}
			return null;
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer:
			for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) continue outer;
				}
				return i;
			}
			return -1;
		}
	}

	// ---- replies ----

	/** The "rs" object of a reply. */
	public static class Rs {
		public final JsonObject rs = new JsonObject();

		public static Rs ok() {
			Rs r = new Rs();
			r.rs.addProperty("status", "success");
			r.rs.addProperty("errcode", "");
			r.rs.addProperty("errmsg", "");
			return r;
		}

		/** Success with a message (the app shows msg after some actions). */
		public static Rs ok(String msg) {
			return ok().msg(msg);
		}

		public static Rs error(String errmsg) {
			return error("ERR_100000", errmsg);
		}

		public static Rs error(String errcode, String errmsg) {
			Rs r = new Rs();
			r.rs.addProperty("status", "error");
			r.rs.addProperty("errcode", errcode);
			r.rs.addProperty("errmsg", errmsg);
			return r;
		}

		public Rs msg(String msg) {
			rs.addProperty("msg", msg);
			return this;
		}

		public Rs entity(JsonObject entity) {
			rs.add("entity", entity);
			return this;
		}

		public Rs dataList(JsonArray list) {
			rs.add("dataList", list);
			rs.addProperty("recordcount", list.size());
			return this;
		}
	}

	// ---- JSON helpers shared by the handlers ----

	/** Adds a string member, never null (null becomes ""). */
	public static void put(JsonObject o, String key, String value) {
		o.addProperty(key, value == null ? "" : value);
	}

	/** Adds a whole-number member. */
	public static void put(JsonObject o, String key, int value) {
		o.addProperty(key, value);
	}

}
