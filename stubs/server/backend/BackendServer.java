// Stands in for the app's backend (api.example, server.example, over http and https) and WeChat's sign-in
// server (https://api.weixin.qq.com): a plain JDK HTTP(S) server; the routes live in Api.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

	static final Path BASE = Paths.get(System.getProperty("backend.dir", "stubs/server"));
	static final Path FILES = BASE.resolve("files");
	static final Path UPLOADS = Paths.get("target", "uploads");

	private static boolean sStarted;
	/** Routes that carry a password or the update offer: answered over https only. */
	private static final List<String> TLS_ONLY = Arrays.asList("Api/User/register", "Api/User/login", "Api/User/findUserPwd",
			"Api/User/retakePwd", "Api/About/checkUpdate");
	/** Test switch: while set, every request is answered 503, as a server that is down. */
	public static volatile boolean sDown;
	/** WeChat side: openid -> nickname, and code / access token / refresh token -> openid. */
	private static final Map<String, String> sWxUsers = new HashMap<String, String>();
	private static final Map<String, String> sWxCodes = new HashMap<String, String>();
	private static final Map<String, String> sWxAccess = new HashMap<String, String>();
	private static final Map<String, String> sWxRefresh = new HashMap<String, String>();

	public static synchronized void start() {
		if (sStarted) {
			return;
		}
		try {
			Api.load(BASE.resolve("backend/seed.txt"));
			serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
			String ks = System.getProperty("javax.net.ssl.trustStore");
			if (ks != null) {
				char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
				KeyStore store = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(ks)) {
					store.load(in, pw);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, pw);
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ctx));
				serve(https);
			}
			sStarted = true;
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start: " + e, e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend stand-in listening on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	/** Registers a WeChat account and returns a fresh code that /sns/oauth2/access_token takes. */
	public static String wechatSignIn(String openid, String nickname) {
		synchronized (sWxUsers) {
			sWxUsers.put(openid, nickname);
			return token(openid, sWxCodes);
		}
	}

	/** Started from a daemon thread, so the server's dispatcher is a daemon too and never holds the JVM open. */
	private static void serve(HttpServer server) throws InterruptedException {
		server.createContext("/", BackendServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		Thread t = new Thread(server::start);
		t.setDaemon(true);
		t.start();
		t.join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		if (sDown) {
			ex.getRequestBody().readAllBytes();
			reply(ex, 503, "text/plain", "down");
			return;
		}
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath();
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
			form(uri.getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) {
				multipart(body, ct, p, files);
			} else {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			String route = p.containsKey("s") ? p.get("s") : path.startsWith("/index.php") ? path.substring(10) : path;
			if (route.startsWith("/")) {
				route = route.substring(1);
			}
			boolean tls = ex instanceof HttpsExchange;
			if (route.startsWith("sns/")) {
				reply(ex, 200, "application/json; charset=utf-8", wechat(route, p));
			} else if (route.startsWith("Api/Web/")) {
				reply(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>服务条款</title></head><body>"
						+ Api.sTerms + "</body></html>");
			} else if (!tls && TLS_ONLY.contains(route)) {
				reply(ex, 403, "text/plain", "https only");
			} else if (route.startsWith("Api/")) {
				String url = (tls ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host") + uri;
				reply(ex, 200, "application/json; charset=utf-8", Api.call(route.substring(4), p, files, url));
			} else {
				Path f = path.contains("..") ? null : FILES.resolve(path.substring(1));
				if (f != null && !Files.isRegularFile(f)) {
					f = UPLOADS.resolve(path.substring(1));
				}
				if (f == null || !Files.isRegularFile(f)) {
					reply(ex, 404, "text/plain", "not found");
				} else {
					String n = f.toString();
					reply(ex, 200, n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
							: n.endsWith(".jpg") ? "image/jpeg" : "image/png", Files.readAllBytes(f));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Text parts go into p, file parts (any name) into files by their file name. */
	private static void multipart(byte[] b, String ct, Map<String, String> p, Map<String, byte[]> files) {
		byte[] dash = ("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] sep = new byte[dash.length + 2];
		sep[0] = '\r';
		sep[1] = '\n';
		System.arraycopy(dash, 0, sep, 2, dash.length);
		int pos = find(b, dash, 0);
		if (pos < 0) {
			return;
		}
		pos += dash.length;
		while (pos + 1 < b.length && !(b[pos] == '-' && b[pos + 1] == '-')) {
			int head = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			int end = head < 0 ? -1 : find(b, sep, head + 4);
			if (end < 0) {
				return;
			}
			String h = new String(b, pos, head - pos, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, head + 4, end);
			String name = attr(h, "name"), file = attr(h, "filename");
			if (file != null) {
				files.put(file, data);
			} else if (name != null) {
				p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = end + sep.length;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int find(byte[] b, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String token(String openid, Map<String, String> into) {
		String t = UUID.randomUUID().toString().replace("-", "");
		into.put(t, openid);
		return t;
	}

	private static String wechat(String route, Map<String, String> p) {
		synchronized (sWxUsers) {
			switch (route) {
			case "sns/oauth2/access_token": {
				// Only the code is checked; appid, secret and grant_type are ignored, and a code
				// can be used again. WeChat checks the app's credentials and accepts each code
				// only once.
				String id = sWxCodes.get(p.get("code"));
				if (id == null) {
					return json(obj("errcode", 40029, "errmsg", "invalid code"));
				}
				// WeChat's reply also carries expires_in and scope, which are left out here.
				// Tokens made here stay valid for as long as the server runs.
				return json(obj("access_token", token(id, sWxAccess), "refresh_token", token(id, sWxRefresh), "openid", id));
			}
			case "sns/oauth2/refresh_token": {
				// The refresh also ignores appid and grant_type, and its reply has no new
				// refresh_token, expires_in or scope, unlike WeChat's, which returns them.
				String id = sWxRefresh.get(p.get("refresh_token"));
				if (id == null) {
					return json(obj("errcode", 40030, "errmsg", "invalid refresh_token"));
				}
				return json(obj("access_token", token(id, sWxAccess), "openid", id));
			}
			case "sns/auth":
			case "sns/userinfo": {
				String id = sWxAccess.get(p.get("access_token"));
				if (id == null || !id.equals(p.get("openid"))) {
					return json(obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
				}
				// WeChat's userinfo reply also returns profile fields such as sex, headimgurl and
				// region. This one gives only openid and nickname.
				return route.equals("sns/auth") ? json(obj("errcode", 0, "errmsg", "ok")) : json(obj("openid", id, "nickname", sWxUsers.get(id)));
			}
			default:
				return json(obj("errcode", 40066, "errmsg", "invalid url"));
			}
		}
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A tiny JSON writer: maps, collections, numbers, booleans, null and text (non-ASCII as \\u escapes). */
	static String json(Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			return String.valueOf(o);
		}
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
			}
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (o instanceof Collection) {
			for (Object e : (Collection<?>) o) {
				sb.append(sb.length() == 0 ? "[" : ",").append(json(e));
			}
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		sb.append('"');
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
