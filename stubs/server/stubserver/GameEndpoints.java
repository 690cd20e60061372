/*
 * Stand-in for the game's own servers that the start and the game activity call: the launch
 * statistic (GameConfig.lua's stat URL), the account server of the name-and-password login library
 * (com.qualelio.pwdlogin), the app promotion API (client-api.php), the update path's version file
 * and CDN, and the crash upload. State lives in memory: accounts, sessions, closed offers, what was
 * received; the offers, the version file and the CDN's releases are what a test or the start run
 * publishes.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubServer.Response;

public final class GameEndpoints {
	static final String CDN_HOST = "res.publisher-a.example";
	/** The apps on offer: id, package, colour of its picture. */
	private static volatile String[][] offers = {};

	/** What arrived, each request as its parameters (a crash upload: its form fields and the file's text). */
	public static final List<Map<String, String>> launches = new CopyOnWriteArrayList<Map<String, String>>();
	public static final List<Map<String, String>> promotions = new CopyOnWriteArrayList<Map<String, String>>();
	public static final List<Map<String, String>> crashes = new CopyOnWriteArrayList<Map<String, String>>();

	/** While a test holds it closed, the statistic and the promotion API answer once it opens (or after 5 s). */
	public static volatile CountDownLatch hold = new CountDownLatch(0);

	private static final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
	private static final Set<String> closedOffers = ConcurrentHashMap.newKeySet();
	private static volatile String versionFile;

	private GameEndpoints() { }

	static void register(StubServer server) {
		server.route("stat.publisher-a.example", "/launch_stat.php", request -> {
			held();
			launches.add(new LinkedHashMap<String, String>(request.params));
			return Response.text("ok");
		});
		server.route("passport.qualelio.example", "/pwdlogin/register.php", request -> register(request.params));
		server.route("passport.qualelio.example", "/pwdlogin/login.php", request -> login(request.params));
		StubServer.Handler promotion = request -> promotion(request.params);
		server.route("app-promotion.syvitia.com", "/app-install/client-api.php", promotion);
		server.route("promo.example", "/app-install/client-api.php", promotion);
		server.route("127.0.0.1", "/truck/android_online/VersionSo.json",
				request -> versionFile == null ? Response.status(404, "no version file") : Response.json(versionFile));
		server.route("127.0.0.1", "/iapAdServer/crashit/trunk/index.php", request -> {
			Map<String, String> fields = multipart(request);
			crashes.add(fields);
			return Response.json("{\"error\":0,\"app\":" + quote(fields.get("app")) + ",\"version\":" + quote(fields.get("version"))
					+ ",\"size\":" + fields.getOrDefault("file", "").length() + "}");
		});
	}

	/** A test's or run's own call: the apps on offer, each: id, package, colour of its picture (RRGGBB). */
	public static synchronized void publishOffers(String[]... apps) throws Exception {
		for (String[] offer : apps) {
			byte[] png = picture(offer[2]);
			// Sent as plain bytes: the JDK's URL.getContent() turns image/png into an image
			// producer, where Android's hands back the stream that the activity reads.
			StubServer.start().route("promo.example", "/app-install/img/" + offer[0] + ".png", request -> new Response(200, "application/octet-stream", png));
		}
		offers = apps;
	}

	/** The version file that the update screen reads; null takes it away. */
	public static void publishVersionFile(String json) {
		versionFile = json;
	}

	/**
	 * Puts a release on the CDN under base (a path ending in "/"): each file at its SHA-1, and the
	 * data.json that lists them with the version. Returns the CDN URL for the version file.
	 */
	public static String publishRelease(String base, String version, Map<String, byte[]> files) throws Exception {
		StubServer server = StubServer.start();
		StringBuilder list = new StringBuilder();
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			StringBuilder hash = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(file.getValue())) {
				hash.append(String.format("%02x", b));
			}
			byte[] bytes = file.getValue();
			server.route(CDN_HOST, base + hash, request -> new Response(200, "application/octet-stream", bytes));
			list.append(list.length() == 0 ? "" : ",").append("{\"name\":").append(quote(file.getKey()))
					.append(",\"hash\":\"").append(hash).append("\",\"verify\":\"yes\"}");
		}
		String dataJson = "{\"version\":" + quote(version) + ",\"full_package\":1,\"files\":[" + list + "]}";
		server.route(CDN_HOST, base + "data.json", request -> Response.json(dataJson));
		return "http://" + CDN_HOST + base;
	}

	private static Response register(Map<String, String> params) {
		String name = params.getOrDefault("name", "");
		if (name.isEmpty() || accounts.containsKey(name)) {
			return Response.json("{\"error\":2001,\"msg\":\"the name is taken or empty\"}");
		}
		if (!params.getOrDefault("pwd", "").equals(params.get("confirm"))) {
			return Response.json("{\"error\":2002,\"msg\":\"the passwords differ\"}");
		}
		String uid = String.valueOf(100000 + accounts.size() + 1);
		accounts.put(name, new String[] { uid, params.get("pwd") });
		return Response.json("{\"error\":0,\"name\":" + quote(name) + ",\"uid\":\"" + uid + "\"}");
	}

	private static Response login(Map<String, String> params) {
		String[] account = accounts.get(params.getOrDefault("name", ""));
		if (account == null) {
			return Response.json("{\"error\":1001,\"msg\":\"no such user\"}");
		}
		if (!account[1].equals(params.get("pwd"))) {
			return Response.json("{\"error\":1002,\"msg\":\"wrong password\"}");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		return Response.json("{\"error\":0,\"name\":" + quote(params.get("name")) + ",\"uid\":\"" + account[0] + "\",\"sess\":\"" + session + "\"}");
	}

	/** Offers the first app this device (aid) hasn't closed; "close" with an id closes one. */
	private static Response promotion(Map<String, String> params) {
		held();
		promotions.add(new LinkedHashMap<String, String>(params));
		String device = params.getOrDefault("aid", "") + "/";
		if ("close".equals(params.get("action"))) {
			closedOffers.add(device + params.get("id"));
			return Response.json("{\"error\":0}");
		}
		for (String[] offer : offers) {
			if (!closedOffers.contains(device + offer[0])) {
				return Response.json("{\"error\":0,\"result\":{\"id\":" + offer[0] + ",\"img\":\"http://promo.example/app-install/img/" + offer[0]
						+ ".png\",\"target_app_sign\":\"" + offer[1] + "\",\"click_url\":\"market://details?id=" + offer[1] + "\"}}");
			}
		}
		return Response.json("{\"error\":1,\"msg\":\"no offer left\"}");
	}

	private static void held() {
		try {
			hold.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The fields of a multipart/form-data body; a file part gives its text under its name. */
	static Map<String, String> multipart(StubServer.Request request) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String type = request.headers.getOrDefault("content-type", "");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : new String(request.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(part);
			if (split > 0 && m.find() && m.start() < split && part.endsWith("\r\n")) {
				fields.put(m.group(1), part.substring(split + 4, part.length() - 2));
			}
		}
		return fields;
	}

	private static byte[] picture(String rgb) {
		try {
			BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(new Color(Integer.parseInt(rgb, 16)));
			g.fillRect(0, 0, 320, 180);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String quote(String text) {
		return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
