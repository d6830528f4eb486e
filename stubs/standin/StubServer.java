/*
 * STAND-IN for the ad service: NOT the real server. A small local HTTP server for tests and manual runs that answers
 * what the SDKs call (ads.example/sdk.php, the points-wall hosts and api.updates.example) from the data files in
 * stubs/. The SDKs reach it as their HTTP proxy (http.proxyHost/http.proxyPort). See README.md, "Stand-in ad server".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/** Stand-in ad server; see the note at the top of this file. */
public class StubServer implements HttpHandler {

	/** How the answers fail until {@link #fail} is called with NONE: status 500, or sdk.php answers not gzipped. */
	public enum Failure { NONE, STATUS, NOT_GZIP }

	private final HttpServer http;
	private final JSONObject ads, wall;
	private final byte[] apk;
	private final String dir;
	private final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
	private final List<String> gets = new CopyOnWriteArrayList<String>();
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	private volatile int slowMs;
	private final Map<String, String> answers = new HashMap<String, String>();
	private volatile Failure failure = Failure.NONE;
	private boolean proxySet;

	private StubServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://localhost:" + http.getAddress().getPort();
		dir = System.getProperty("stubs.dir", "stubs");
		ads = new JSONObject(read(dir + "/ads.json").replace("{base}", base));
		wall = new JSONObject(read(dir + "/pointswall.json").replace("{base}", base));
		apk = new byte[ads.getInt("APK_SIZE")];
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i % 251);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
		http.start();
	}

	public static StubServer start() throws Exception { return start(0); }

	/** Starts on the given port (0 = any free port). */
	public static StubServer start(int port) throws Exception { return new StubServer(port); }

	public int port() { return http.getAddress().getPort(); }

	/** http://localhost:port, the prefix of the URLs in the answers. */
	public String base() { return "http://localhost:" + port(); }

	/** Makes this server the JVM's HTTP proxy (http.proxyHost/http.proxyPort) until {@link #stop}. */
	public StubServer asProxy() {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", Integer.toString(port()));
		proxySet = true;
		return this;
	}

	/** The decoded sdk.php requests, oldest first; "ED" holds the decoded device JSON (or its raw text). */
	public List<JSONObject> requests() { return requests; }

	/** The SDK_LOG requests among {@link #requests}. */
	public List<JSONObject> logs() {
		List<JSONObject> logs = new ArrayList<JSONObject>();
		for (JSONObject r : requests) if ("SDK_LOG".equals(r.optString("KEY"))) logs.add(r);
		return logs;
	}

	/** Every GET as "path?query" (query decoded), oldest first. */
	public List<String> gets() { return gets; }

	/** Waits up to ms for a GET of this path and returns it ("path?query"), or null. */
	public String awaitGet(String path, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(20)) {
			for (String g : gets) if (g.equals(path) || g.startsWith(path + "?")) return g;
			if (System.currentTimeMillis() > end) return null;
		}
	}

	/** The Range header of every /apk/ GET ("" when none), oldest first. */
	public List<String> ranges() { return ranges; }

	/** Sends APK bodies 1 KB per ms milliseconds (0: at once), so a download can be stopped half way. */
	public void slow(int ms) { slowMs = ms; }

	public void fail(Failure f) { failure = f; }

	/** Answers GET /name (e.g. "update_one_bylan.php") with this body instead of the data file's entry. */
	public void answer(String name, String body) { synchronized (answers) { answers.put(name, body); } }

	public void stop() {
		http.stop(0);
		if (proxySet) { System.clearProperty("http.proxyHost"); System.clearProperty("http.proxyPort"); }
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if ("POST".equals(ex.getRequestMethod()) && path.equals("/sdk.php")) {
				JSONObject req = new JSONObject(new String(gunzip(body), StandardCharsets.UTF_8));
				req.put("ED", decodeEd(req.optString("ED")));
				requests.add(req);
				if (failure == Failure.STATUS) { send(ex, 500, new byte[0]); return; }
				JSONObject res = new JSONObject().put("CODE", 200);
				if (!"SDK_LOG".equals(req.optString("KEY"))) res.put("DATA", ads.get(req.getString("KEY")));
				byte[] json = res.toString().getBytes(StandardCharsets.UTF_8);
				send(ex, 200, failure == Failure.NOT_GZIP ? json : gzip(json));
				return;
			}
			String query = ex.getRequestURI().getQuery();
			gets.add(query == null ? path : path + "?" + query);
			if (failure == Failure.STATUS) send(ex, 500, new byte[0]);
			else if (path.startsWith("/pic/")) send(ex, 200, png(path.hashCode()));
			else if (path.startsWith("/apk/")) sendRange(ex, apk(path));
			else if (path.endsWith(".php")) sendText(ex, path.substring(path.lastIndexOf('/') + 1));
			else send(ex, 404, new byte[0]);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, new byte[0]);
		} finally {
			ex.close();
		}
	}

	/** Points-wall endpoints: the data file's entry (a JSON value, or plain text for a string), reports "ok". */
	private void sendText(HttpExchange ex, String name) throws IOException {
		String text;
		synchronized (answers) { text = answers.get(name); }
		if (text == null) {
			Object value = wall.opt(name);
			text = value == null ? "ok" : value.toString();
		}
		send(ex, 200, text.getBytes(StandardCharsets.UTF_8));
	}

	/** 200 with the whole file, 206 from the offset of "Range: bytes=N-[M]", 416 past the end. */
	private void sendRange(HttpExchange ex, byte[] file) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ranges.add(range == null ? "" : range);
		if (range == null || !range.startsWith("bytes=")) { sendSlowly(ex, 200, file); return; }
		String[] fromTo = range.substring(6).split("-", -1);
		int from = Integer.parseInt(fromTo[0].trim());
		if (from >= file.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			send(ex, 416, new byte[0]);
			return;
		}
		int to = fromTo[1].trim().isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(fromTo[1].trim()));
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		byte[] part = new byte[to - from + 1];
		System.arraycopy(file, from, part, 0, part.length);
		sendSlowly(ex, 206, part);
	}

	private void sendSlowly(HttpExchange ex, int status, byte[] body) throws IOException {
		if (slowMs == 0) { send(ex, status, body); return; }
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			for (int i = 0; i < body.length; i += 1024) {
				// fail(...) breaks the body off: handle's 500 then fails too, so the server drops the connection
				if (failure != Failure.NONE) throw new IllegalStateException("APK body broken off by fail(" + failure + ")");
				out.write(body, i, Math.min(1024, body.length - i));
				out.flush();
				Thread.sleep(slowMs);
			}
		} catch (IOException | InterruptedException e) {
			// the client stopped reading
		}
	}

	/** The real minimal APK stubs/apk/NAME of an ad app (package, version and size as in ads.json), else made-up bytes. */
	private byte[] apk(String path) throws IOException {
		return Files.isRegularFile(Paths.get(dir + path)) ? Files.readAllBytes(Paths.get(dir + path)) : apk;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}

	/** "ED" is Base64 of the UTF-8 device JSON (storage.RsaDecryptor); anything else is kept as it came. */
	private static Object decodeEd(String ed) {
		try {
			return new JSONObject(new String(Base64.getMimeDecoder().decode(ed), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return ed;
		}
	}

	private static byte[] gunzip(byte[] data) {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			return in.readAllBytes();
		} catch (IOException e) {
			return data;
		}
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) { gz.write(data); }
		return out.toByteArray();
	}

	/** A small PNG of one colour taken from the seed. */
	private static byte[] png(int seed) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, seed & 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static String read(String file) throws IOException {
		return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
	}

	/** Runs the stand-in until killed, on the port of argument 1 or -Dstubs.port (default 0, any free port). */
	public static void main(String[] args) throws Exception {
		StubServer s = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubs.port", "0")));
		System.out.println("Stand-in ad server (not the real one) on " + s.base()
				+ "; point the SDK at it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=" + s.port());
		Thread.currentThread().join();
	}
}
