/*
 * Stand-in for the outside servers that the game's code calls (account, config, payment, push,
 * promotion, feedback, update, crash upload): one program on the JDK alone, on 127.0.0.1 only. It
 * listens on the ports that the code's URLs name (HTTP, and HTTPS at 443 with the key that the
 * build makes), dispatches by host and path to the endpoints that each Endpoints class registers,
 * and keeps all state in memory. Tests start it once per JVM with StubServer.start().
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	/** The HTTP ports that the code's URLs name. */
	static final int[] HTTP_PORTS = { 80, 8080, 9000 };
	static final int HTTPS_PORT = 443;
	static final String KEYSTORE = "target/stub-server.jks";
	static final char[] KEYSTORE_PASSWORD = "stubpass".toCharArray();

	public interface Handler {
		/** The answer; null drops the connection unanswered, as a host that fails. */
		Response handle(Request request) throws IOException;
	}

	/** One request as the endpoints see it: query and form parameters merged in params. */
	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final byte[] body;

		Request(HttpExchange exchange) throws IOException {
			method = exchange.getRequestMethod();
			String hostHeader = exchange.getRequestHeaders().getFirst("Host");
			host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "").toLowerCase();
			path = exchange.getRequestURI().getPath();
			for (String name : exchange.getRequestHeaders().keySet()) {
				headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
			}
			body = readAll(exchange.getRequestBody());
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			String type = headers.get("content-type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	public static final class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Response text(String text) {
			return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Response json(String json) {
			return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}

		public static Response status(int status, String text) {
			return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public Response header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	private static StubServer sInstance;
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();

	private StubServer() { }

	/** Starts the server once in this JVM and registers every endpoint group. */
	public static synchronized StubServer start() throws Exception {
		if (sInstance == null) {
			StubServer server = new StubServer();
			server.listen();
			PaymentEndpoints.register(server);
			FeedbackEndpoints.register(server);
			AccountEndpoints.register(server);
			PushEndpoints.register(server);
			GameEndpoints.register(server);
			sInstance = server;
		}
		return sInstance;
	}

	/** The endpoint for host and path; host "*" answers on any host; a path ending in "/" answers for all below it. */
	public void route(String host, String path, Handler handler) {
		routes.put(host.toLowerCase() + path, handler);
	}

	private void listen() throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		for (int port : HTTP_PORTS) {
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 50);
				serve(http);
			} catch (BindException e) {
				System.out.println("[server] port " + port + " is taken: " + e.getMessage());
			}
		}
		KeyStore keys = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream(KEYSTORE);
		try {
			keys.load(in, KEYSTORE_PASSWORD);
		} finally {
			in.close();
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, KEYSTORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			serve(https);
		} catch (BindException e) {
			System.out.println("[server] port " + HTTPS_PORT + " is taken: " + e.getMessage());
		}
	}

	private void serve(HttpServer server) {
		server.createContext("/", exchange -> dispatch(exchange));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stub-server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Response response;
		try {
			Request request = new Request(exchange);
			Handler handler = null;
			for (String path = request.path; handler == null && path.lastIndexOf('/') >= 0; path = path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1)) {
				handler = routes.get(request.host + path);
				if (handler == null) {
					handler = routes.get("*" + path);
				}
				if (path.equals("/")) {
					break;
				}
			}
			System.out.println("[server] " + request.method + " " + request.host + request.path + " " + request.params);
			response = handler == null ? Response.status(404, "no such endpoint") : handler.handle(request);
			if (response == null) {
				exchange.close();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = Response.status(500, String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", response.contentType);
		for (Map.Entry<String, String> header : response.headers.entrySet()) {
			setExactly(exchange.getResponseHeaders(), header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response.body);
		out.close();
	}

	/**
	 * Sets a header under its name as written (the JDK's Headers would send "X-igg-id" for
	 * "X-IGG-Id"; clients that compare names exactly need the real server's spelling). Needs the
	 * test JVM's --add-opens jdk.httpserver/com.sun.net.httpserver.
	 */
	@SuppressWarnings("unchecked")
	static void setExactly(Headers headers, String name, String value) {
		try {
			Field map = Headers.class.getDeclaredField("map");
			map.setAccessible(true);
			((Map<String, List<String>>) map.get(headers)).put(name, new ArrayList<String>(List.of(value)));
		} catch (ReflectiveOperationException | RuntimeException e) {
			headers.set(name, value);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
