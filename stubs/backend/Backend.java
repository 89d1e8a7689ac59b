package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own server, which can't be had: a small working replacement that
 * listens on port 8080 and serves /edongServ/services/v1/... with state kept in memory, over
 * HTTPS with the certificate in tls.p12 beside this file (the pom names it as the trust store
 * too). Content that only an operator makes (ads, matches, areas, stadiums, coaches,
 * notices) is loaded from data.json beside this file. Uploaded files are stored and served back
 * under /edongServ/files/.
 * Every answer is the envelope the app's BaseResponse reads (success, errorCode, text) plus the
 * fields of the answer. The SMS gateway is not rebuilt: a code is kept and printed.
 */
public class Backend {

	public static final int PORT = 8080;
	public static final String HOST = "https://www.app-server.example:" + PORT;
	private static final String API = "/edongServ/services/v1/";
	static final String FILES = "/edongServ/files/";

	/** A refusal: the answer carries success false with this code and text. */
	public static class Fail extends RuntimeException {
		final String code;

		public Fail(String code, String text) {
			super(text);
			this.code = code;
		}
	}

	/** One endpoint: it adds the fields of its answer to out, or throws Fail. */
	public interface Handler {
		void handle(Call call, JsonObject out) throws IOException;
	}

	/** One request as an endpoint sees it. */
	public class Call {
		final String[] args;
		final Map<String, String> query;
		final byte[] body;
		final String contentType;
		final String token;

		Call(String[] args, Map<String, String> query, byte[] body, String contentType, String token) {
			this.args = args;
			this.query = query;
			this.body = body;
			this.contentType = contentType;
			this.token = token;
		}

		/** The i-th {} of the route's path. */
		public String arg(int i) {
			return args[i];
		}

		public long argLong(int i) {
			return parseLong(args[i], -1);
		}

		public String query(String name) {
			String v = query.get(name);
			return v == null || v.isEmpty() || "null".equals(v) ? null : v;
		}

		public JsonObject json() {
			JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		}

		/** The id of the user whose itoken came with the call; refuses a call without one. */
		public long user() {
			Long id = token == null ? null : tokens.get(token);
			if (id == null) {
				throw new Fail("E001", "登录已过期, 请重新登录");
			}
			return id;
		}

		/** Stores each multipart part named photoForm and returns the URLs it is served at. */
		public List<String> uploads() throws IOException {
			List<String> urls = new ArrayList<String>();
			for (byte[] file : Multipart.parts(body, contentType, "photoForm")) {
				String name = "f" + nextId() + ".png";
				Files.write(new File(fileDir, name).toPath(), file);
				urls.add(HOST + FILES + name);
			}
			if (urls.isEmpty()) {
				throw new Fail("E002", "没有上传文件");
			}
			return urls;
		}
	}

	private static Backend sInstance;

	final Gson gson = new Gson();
	final JsonObject data;
	final File fileDir;
	/** itoken to user id. */
	public final Map<String, Long> tokens = new HashMap<String, Long>();
	/** Accounts, set by Accounts.register. */
	public Accounts accounts;
	/** People, set by People.register. */
	People people;
	/** Ads and feedback, set by Home.register. */
	public Home home;
	/** Clubs and the news feed, set by Clubs.register. */
	public Clubs clubs;
	/** Matches and teams, set by Games.register. */
	public Games games;
	/** While true, every API call is dropped unanswered, as by a network that is down. */
	public volatile boolean offline;
	/**
	 * A route, as "PUT group/uploadLogo/{}", whose calls get no answer (the connection is dropped),
	 * as when the network fails; null for none.
	 */
	public volatile String unanswered;
	private final AtomicLong ids = new AtomicLong(1000);
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final HttpServer server;

	/** Starts the one backend of this process, if it isn't running yet. */
	public static synchronized Backend start() throws IOException {
		if (sInstance == null) {
			sInstance = new Backend();
		}
		return sInstance;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("backend listening on port " + PORT);
	}

	private Backend() throws IOException {
		InputStream in = Backend.class.getResourceAsStream("data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		fileDir = Files.createTempDirectory("backend-files").toFile();
		fileDir.deleteOnExit();
		Accounts.register(this);
		People.register(this);
		Messages.register(this);
		Services.register(this);
		Clubs.register(this);
		Home.register(this);
		Games.register(this);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		this.server = server;
		server.createContext(API, this::serveApi);
		server.createContext(FILES, this::serveFile);
		server.start();
	}

	/** The server's TLS context: the key and certificate of tls.p12 (password "edong2"). */
	private static SSLContext tls() throws IOException {
		char[] password = "edong2".toCharArray();
		try (InputStream in = Backend.class.getResourceAsStream("tls.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Stores a plain PNG of one colour under the file name, where the app fetches it. */
	void publishImage(String file, int rgb, int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ImageIO.write(img, "png", new File(fileDir, file));
	}

	/** The name of the area with this code in data.json's area tree, or null when there is none. */
	String areaName(String code) {
		for (JsonElement e : data.getAsJsonArray("areas")) {
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				return e.getAsJsonObject().get("name").getAsString();
			}
		}
		return null;
	}

	public long nextId() {
		return ids.incrementAndGet();
	}

	/** Registers an endpoint; a {} in the path matches one segment. */
	public void route(String method, String path, Handler handler) {
		routes.put(method + " " + path, handler);
	}

	private void serveApi(HttpExchange ex) throws IOException {
		String[] segs = ex.getRequestURI().getPath().substring(API.length()).split("/");
		List<String> args = new ArrayList<String>();
		Handler handler = null;
		for (Map.Entry<String, Handler> r : routes.entrySet()) {
			String[] pattern = r.getKey().split(" ", 2);
			String[] ps = pattern[1].split("/");
			if (!pattern[0].equals(ex.getRequestMethod()) || ps.length != segs.length) {
				continue;
			}
			List<String> found = new ArrayList<String>();
			boolean match = true;
			for (int i = 0; i < ps.length && match; i++) {
				if ("{}".equals(ps[i])) {
					found.add(segs[i]);
				} else {
					match = ps[i].equals(segs[i]);
				}
			}
			if (match) {
				if (offline || r.getKey().equals(unanswered)) {
					throw new IOException("no answer to " + r.getKey());
				}
				handler = r.getValue();
				args = found;
				break;
			}
		}
		JsonObject out = new JsonObject();
		int status = 200;
		if (handler == null) {
			status = 404;
			out.addProperty("success", false);
			out.addProperty("errorCode", "E404");
			out.addProperty("text", "没有这个接口");
		} else {
			Call call = new Call(args.toArray(new String[0]), query(ex.getRequestURI().getRawQuery()),
					readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"),
					ex.getRequestHeaders().getFirst("itoken"));
			try {
				synchronized (this) {
					if (call.token != null) {
						call.user();
					}
					handler.handle(call, out);
				}
				out.addProperty("success", true);
				if (!out.has("text")) {
					out.addProperty("text", "操作成功");
				}
			} catch (Fail f) {
				out = new JsonObject();
				out.addProperty("success", false);
				out.addProperty("errorCode", f.code);
				out.addProperty("text", f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				out = new JsonObject();
				out.addProperty("success", false);
				out.addProperty("errorCode", "E500");
				out.addProperty("text", "请求有误");
			}
		}
		send(ex, status, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void serveFile(HttpExchange ex) throws IOException {
		File f = new File(fileDir, new File(ex.getRequestURI().getPath()).getName());
		if (f.isFile()) {
			send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return q;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) != -1;) {
			buf.write(chunk, 0, n);
		}
		return buf.toByteArray();
	}

	static long parseLong(String s, long otherwise) {
		try {
			return Long.parseLong(s);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
