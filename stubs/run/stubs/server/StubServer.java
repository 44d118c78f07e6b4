// Stand-in for the app's server: a small HTTP front on 127.0.0.1 that answers the web methods
// (POST <base>/<Service>.asmx/<Method>) from the data in stubs/data and serves placeholder images.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Starts with {@link #start(File, int)} (port 0 = any free port); {@link #getCalls()} lists the
 * calls in order as "Service.asmx/Method {parameter JSON}".
 */
public class StubServer {
	private final HttpServer http;
	private final String baseUrl;
	private final Dispatcher dispatcher;
	private final List<String> calls = new ArrayList<String>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** A webcam makes a new frame every FRAME_MS: the same image asked for again sooner waits for it. */
	static final long FRAME_MS = 1500;
	private final Map<String, Long> nextFrame = new HashMap<String, Long>();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private StubServer(File dataDir, int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/web";
		dispatcher = new Dispatcher(dataDir, baseUrl);
		// every "{base}/....png|jpg|gif" the data names gets its placeholder now
		Matcher m = Pattern.compile("\\{base\\}(/[^\"]*?\\.(png|jpg|jpeg|gif))").matcher(dispatcher.allData());
		while (m.find()) {
			String path = URI.create("/web" + m.group(1)).normalize().getPath();
			images.put(path, placeholder(path));
		}
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static StubServer start(File dataDir, int port) throws Exception {
		return new StubServer(dataDir, port);
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
	}

	public List<String> getCalls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	public void clearCalls() {
		synchronized (calls) {
			calls.clear();
		}
	}

	private void handle(HttpExchange ex) {
		try {
			String path = URI.create(ex.getRequestURI().getRawPath()).normalize().getPath();
			if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/web/")) {
				String method = path.substring(5);
				String body = read(ex.getRequestBody());
				synchronized (calls) {
					calls.add(method + " " + body);
				}
				String answer = dispatcher.call(method, new JSONObject(body.length() == 0 ? "{}" : body));
				send(ex, 200, "application/json; charset=utf-8", ascii(answer).getBytes("US-ASCII"));
			} else if ("GET".equals(ex.getRequestMethod()) && images.containsKey(path)) {
				Thread.sleep(frameWait(path));
				send(ex, 200, "image/png", images.get(path));
			} else {
				send(ex, 404, "text/html", "Not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/html", String.valueOf(e).getBytes());
			} catch (Exception ignored) {
			}
		}
	}

	private synchronized long frameWait(String path) {
		long now = System.currentTimeMillis(), next = Math.max(now, nextFrame.containsKey(path) ? nextFrame.get(path) : now);
		nextFrame.put(path, next + FRAME_MS);
		return next - now;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toString("UTF-8");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Only ASCII goes on the wire: other characters go as JSON unicode escapes. */
	private static String ascii(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray())
			b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return b.toString();
	}

	/** A 64x48 solid PNG whose colour comes from the name. */
	static byte[] placeholder(String name) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Runs alone: args[0] is the data folder (default stubs/data); prints the base URL. */
	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "stubs/data");
		StubServer s = start(dir, Integer.getInteger("stub.port", 0));
		System.out.println(s.getBaseUrl());
	}
}
