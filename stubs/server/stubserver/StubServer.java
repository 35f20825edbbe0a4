/*
 * Stand-in for the app's backend (the WebService behind HttpAPI): a small in-memory HTTP server,
 * seeded from stubs/server/data, answering only the actions the app calls.
 * Run alone: StubServer [port]. Tests and the start run it in-process with startInProcess().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

	/** One action of the backend, answering the envelope {"code":..,"msg":..,"data":..}. */
	public interface Action {
		JSONObject run(Req r) throws Exception;
	}

	static final Map<String, Action> ACTIONS = new HashMap<String, Action>();

	static {
		DictionModule.register();
		ActivityModule.register();
		OrgnizationModule.register();
		CourseModule.register();
		MemberModule.register();
		MessageModule.register();
		SkillModule.register();
		OtherModule.register();
	}

	/** Registers an action under "Module/action", as HttpAPI names it. */
	static void on(String key, Action action) {
		ACTIONS.put(key, action);
	}

	private static String baseUrl;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("stub server on http://127.0.0.1:" + port
				+ " (run the app with -Dyqx.server=http://127.0.0.1:" + port + ")");
	}

	/**
	 * Starts the server once per JVM on a free loopback port, and points the app at it through
	 * the system property yqx.server. Returns the base URL.
	 */
	public static synchronized String startInProcess() throws IOException {
		String given = System.getProperty("yqx.server");
		if (given != null) {
			return given;
		}
		HttpServer server = start(0);
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("yqx.server", url);
		return url;
	}

	static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	/** The server's own address, for the image URLs it hands out. */
	static String base() {
		return baseUrl;
	}

	/** URL of a placeholder image served by this server. */
	static String image(String name) {
		return baseUrl + "/img/" + name + ".png";
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", placeholder(path));
				return;
			}
			if (!path.endsWith("/index.php")) { // an upload, by the key that the Qiniu stand-in stored it under
				File upload = new File(System.getProperty("qiniu.dir", new File(System.getProperty("java.io.tmpdir"), "qiniu").getPath()),
						path.substring(1));
				if (upload.isFile()) {
					send(ex, 200, URLConnection.guessContentTypeFromName(upload.getName()), Files.readAllBytes(upload.toPath()));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
			}
			String key = params.get("m") + "/" + params.get("a");
			Action action = ACTIONS.get(key);
			JSONObject answer;
			if (action == null) {
				answer = Res.fail("unknown action " + key);
			} else {
				synchronized (Store.class) {
					answer = action.run(new Req(params));
				}
			}
			if (key.matches("Other/(about|dengji|xuefen)") && answer.getIntValue("code") == 1) {
				send(ex, 200, "text/html; charset=utf-8",
						answer.getString("data").getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "application/json; charset=utf-8",
					JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
							.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** A plain solid image, its colour taken from the name so that pictures tell apart. */
	private static byte[] placeholder(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
