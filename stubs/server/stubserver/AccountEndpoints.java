/*
 * Stand-in for the sign-in service's account CGI (cgi.<platform>:9000: guest, Google and
 * name/password logins, access keys, binds) and the app-config service (/appconf/<game id>/<name>
 * on the config and CDN hosts). Accounts, device guests, access keys, Google bindings,
 * name/password accounts and the app configs that a test or run publishes (publishAppConfig; any
 * other is 404) live in memory. A CGI answer is JSON followed by its 32-character MD5, as
 * the SDK reads it: {"errCode":0,"result":{"0":{...}}} (or "result":{...} where the SDK reads the
 * flat form), or {"errCode":<code>,"error":"..."} when refused. Google tokens name their account
 * (see the GoogleAuthUtil stand-in).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

public final class AccountEndpoints {
	static final String[] CGI_HOSTS = { "cgi.publisher-a.example", "cgi.publisher-c.example", "cgi.mobile.publisher-b.example" };
	static final String[] CDN_HOSTS = { "cdn.publisher-a.example" };
	static final String[] CONFIG_HOSTS = { "config.publisher-a.example", "config-tw.publisher-a.example",
			"config-sg.publisher-a.example", "config-nl.publisher-a.example", "config-tw.publisher-c.example",
			"config-sg.publisher-c.example", "config-nl.publisher-c.example", "config.mobile.publisher-b.example" };

	private static final class Account {
		final String iggId;
		String name, password, email, google, parent, boundGuest;

		Account(String iggId) {
			this.iggId = iggId;
		}

		boolean bound() {
			return google != null || name != null || parent != null;
		}
	}

	private static final class Key {
		final String iggId;
		final long keepSeconds;
		long expiresAt;

		Key(String iggId, long keepSeconds) {
			this.iggId = iggId;
			this.keepSeconds = keepSeconds;
			this.expiresAt = System.currentTimeMillis() + keepSeconds * 1000;
		}
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, String> devices = new HashMap<String, String>();
	private static final Map<String, String> googles = new HashMap<String, String>();
	private static final Map<String, String> names = new HashMap<String, String>();
	private static final Map<String, String> emails = new HashMap<String, String>();
	private static final Map<String, Key> keys = new HashMap<String, Key>();
	/** App configs by their path below /appconf/ (game id/name.format): id, update time, body. */
	private static final Map<String, String[]> configs = new HashMap<String, String[]>();
	private static final Set<String> downHosts = new HashSet<String>();
	private static String leftOut;
	private static long lastIggId = 100000000;
	private static int lastConfigId;

	private AccountEndpoints() { }

	static void register(StubServer server) {
		for (String host : CGI_HOSTS) {
			server.route(host, "/public/guest_user_login_igg", AccountEndpoints::guestLogin);
			server.route(host, "/public/get_iggid_by_key", AccountEndpoints::keyLogin);
			server.route(host, "/iggaccount/CheckHasBind", AccountEndpoints::checkHasBind);
			server.route(host, "/public/GuestBind3rdByKey", AccountEndpoints::bindGoogle);
			server.route(host, "/public/google_plus_login_igg", AccountEndpoints::googleLogin);
			server.route(host, "/public/GetMIDBy3rdId", AccountEndpoints::deviceOwner);
			server.route(host, "/public/BindToIggByKey", AccountEndpoints::bindDevice);
			server.route(host, "/public/igg_login", AccountEndpoints::nameLogin);
			server.route(host, "/public/igg_register", AccountEndpoints::register);
			server.route(host, "/public/GuestBindParentAccountByKey", AccountEndpoints::bindExisting);
			server.route(host, "/public/CreateIGGAccountByKey", AccountEndpoints::bindNew);
		}
		for (String host : CONFIG_HOSTS) {
			server.route(host, "/appconf/", request -> appConfig(request, "remote"));
		}
		for (String host : CDN_HOSTS) {
			server.route(host, "/appconf/", request -> appConfig(request, "rescue"));
		}
	}

	/** A test's own call: the config or CDN host (or the CGI host's key login) stops (or starts again) answering, as a host that fails. */
	public static synchronized void setDown(String host, boolean down) {
		if (down) {
			downHosts.add(host);
		} else {
			downHosts.remove(host);
		}
	}

	/** A test's own call: answers leave out the field (null: none), as a server that omits it. */
	public static synchronized void leaveOut(String field) {
		leftOut = field;
	}

	/** A test's or run's own call: the game's config name in format ("json", "xml" or "" for the default) is body. */
	public static synchronized void publishAppConfig(String gameId, String name, String format, String body) {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		configs.put(gameId + "/" + name + (format.isEmpty() ? "" : "." + format), new String[] { String.valueOf(++lastConfigId), utc.format(new Date()), body });
	}

	private static synchronized Response guestLogin(Request request) {
		String guest = request.param("m_guest");
		if (empty(guest) || empty(request.param("m_game_id"))) {
			return error(100001, "Error parameter:m_guest");
		}
		Account account = null;
		for (String part : guest.split(",")) {
			String id = part.substring(part.indexOf('=') + 1);
			if (account == null && devices.containsKey(id)) {
				account = accounts.get(devices.get(id));
			}
		}
		if (account == null) {
			account = newAccount();
		}
		for (String part : guest.split(",")) {
			devices.putIfAbsent(part.substring(part.indexOf('=') + 1), account.iggId);
		}
		return loginResult(account, keep(request.param("keep_time")), account.bound());
	}

	private static synchronized Response keyLogin(Request request) {
		if (downHosts.contains(request.host)) {
			return null;
		}
		Key key = validKey(request.param("signed_key"));
		if (key == null) {
			return flat("iggid", "", "login_type", "", "platformUid", "", "keep_time", "0");
		}
		key.expiresAt = System.currentTimeMillis() + key.keepSeconds * 1000;
		Account account = accounts.get(key.iggId);
		String type = account.google != null ? "googleplus" : account.name != null ? "igg" : "guest";
		return flat("iggid", key.iggId, "login_type", type, "platformUid", key.iggId, "keep_time", String.valueOf(key.keepSeconds));
	}

	private static synchronized Response checkHasBind(Request request) {
		Account account = accounts.get(request.param("m_id"));
		if (account == null) {
			return error(100001, "Error parameter:m_id");
		}
		return result("return", account.bound() ? "1" : "0");
	}

	private static synchronized Response bindGoogle(Request request) {
		Key key = validKey(request.param("access_key"));
		if (key == null) {
			return error(100001, "Error parameter:access_key");
		}
		if (!"googleplus".equals(request.param("s_type"))) {
			return error(100005, "The parameters are not supported");
		}
		String email = googleAccount(request.param("3rd_access_key"));
		if (email == null) {
			return error(100002, "Error parameter:3rd_access_key");
		}
		Account account = accounts.get(key.iggId);
		if (googles.containsKey(email)) {
			return error(10023, "The Google account is bound to another account");
		}
		if (account.google != null) {
			return error(10024, "The account is bound to another Google account");
		}
		account.google = email;
		googles.put(email, account.iggId);
		return result("return", "1");
	}

	private static synchronized Response googleLogin(Request request) {
		String email = googleAccount(request.param("m_google_plus_token"));
		if (email == null) {
			return error(100005, "Error parameter:m_google_plus_token");
		}
		if (empty(request.param("m_guest")) || empty(request.param("m_game_id"))) {
			return error(100007, "Error parameter:m_guest");
		}
		Account account = accounts.get(googles.get(email));
		if (account == null) {
			account = newAccount();
			account.google = email;
			googles.put(email, account.iggId);
		}
		return loginResult(account, keep(request.param("keep_time")), true);
	}

	private static synchronized Response deviceOwner(Request request) {
		String owner = devices.get(request.param("b_key"));
		return result("return", owner == null ? "0" : owner);
	}

	private static synchronized Response bindDevice(Request request) {
		Key key = validKey(request.param("signed_key"));
		if (key == null) {
			return error(100001, "Error parameter:signed_key");
		}
		String device = request.param("b_key");
		if (empty(device)) {
			return error(100002, "Error parameter:b_key");
		}
		if (devices.containsKey(device)) {
			return error(100015, "GetMIDBy3rdId:Users already bind to igg");
		}
		devices.put(device, key.iggId);
		return result("return", "1");
	}

	private static synchronized Response nameLogin(Request request) {
		Account account = accounts.get(names.get(request.param("m_name")));
		if (account == null) {
			return error(100005, "No such account");
		}
		if (!account.password.equals(request.param("m_pass"))) {
			return error(100006, "Wrong password");
		}
		return flat("login", 1, "iggid", account.iggId, "access_key", newKey(account, keep(request.param("m_keeptime"))));
	}

	private static synchronized Response register(Request request) {
		Response refused = refuseNewName(request);
		if (refused != null) {
			return refused;
		}
		Account account = newAccount();
		setName(account, request);
		return flat("login", 1, "iggid", account.iggId, "access_key", newKey(account, keep(request.param("m_keeptime"))));
	}

	private static synchronized Response bindExisting(Request request) {
		Key key = validKey(request.param("access_key"));
		if (key == null) {
			return error(100001, "Error parameter:access_key");
		}
		Account parent = accounts.get(names.get(request.param("m_name")));
		if (parent == null) {
			return error(100031, "No such account");
		}
		if (!parent.password.equals(request.param("m_pass"))) {
			return error(100042, "Wrong password");
		}
		Account guest = accounts.get(key.iggId);
		if (guest.parent != null || guest.name != null) {
			return error(100043, "The guest is bound to an account already");
		}
		if (parent.boundGuest != null) {
			return error(100045, "The account is bound to another guest");
		}
		guest.parent = parent.iggId;
		parent.boundGuest = guest.iggId;
		return result("return", "1");
	}

	private static synchronized Response bindNew(Request request) {
		Key key = validKey(request.param("access_key"));
		if (key == null) {
			return error(100001, "Error parameter:access_key");
		}
		Response refused = refuseNewName(request);
		if (refused != null) {
			return refused;
		}
		Account guest = accounts.get(key.iggId);
		if (guest.parent != null || guest.name != null) {
			return error(100043, "The guest is bound to an account already");
		}
		setName(guest, request);
		return result("return", "1");
	}

	private static synchronized Response appConfig(Request request, String source) {
		if (downHosts.contains(request.host)) {
			return null;
		}
		String[] config = configs.get(request.path.substring("/appconf/".length()));
		if (config == null) {
			return Response.status(404, "no such config");
		}
		return Response.text(config[2]).header("X-IGG-Id", config[0]).header("X-IGG-Source", source).header("X-IGG-Updated-At", config[1]);
	}

	private static Response refuseNewName(Request request) {
		String name = request.param("m_name"), password = request.param("m_pass"), email = request.param("email");
		if (empty(name)) {
			return error(100002, "Error parameter:m_name");
		}
		if (empty(password) || !password.equals(request.param("m_pass2"))) {
			return error(100005, "Error parameter:m_pass");
		}
		if (names.containsKey(name)) {
			return error(100008, "The name is taken");
		}
		if (empty(email)) {
			return error(100013, "Error parameter:email");
		}
		if (emails.containsKey(email)) {
			return error(100011, "The email is taken");
		}
		return null;
	}

	private static void setName(Account account, Request request) {
		account.name = request.param("m_name");
		account.password = request.param("m_pass");
		account.email = request.param("email");
		names.put(account.name, account.iggId);
		emails.put(account.email, account.iggId);
	}

	private static Account newAccount() {
		Account account = new Account(String.valueOf(++lastIggId));
		accounts.put(account.iggId, account);
		return account;
	}

	private static String newKey(Account account, long keepSeconds) {
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.put(key, new Key(account.iggId, keepSeconds));
		return key;
	}

	private static Key validKey(String key) {
		Key found = key == null ? null : keys.get(key);
		return found != null && found.expiresAt > System.currentTimeMillis() ? found : null;
	}

	private static long keep(String seconds) {
		try {
			return Long.parseLong(seconds);
		} catch (NumberFormatException e) {
			return 2592000;
		}
	}

	/** The account that a Google token names, or null for a token the GoogleAuthUtil stand-in didn't make. */
	private static String googleAccount(String token) {
		// A real Google token is opaque and has to be checked with Google, but this stub takes the
		// account name straight from the middle part of a three-part token that starts with "gat",
		// base64url-decoded.
		String[] parts = token == null ? new String[0] : token.split("\\.");
		if (parts.length != 3 || !parts[0].equals("gat")) {
			return null;
		}
		try {
			return new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Response loginResult(Account account, long keepSeconds, boolean hasBind) {
		return result("iggid", account.iggId, "login", "1", "access_key", newKey(account, keepSeconds),
				"platformUid", account.iggId, "hasbind", hasBind ? "1" : "0");
	}

	private static Response result(Object... fields) {
		return signed("{\"errCode\":0,\"result\":{\"0\":" + json(fields) + "}}");
	}

	private static Response flat(Object... fields) {
		return signed("{\"errCode\":0,\"result\":" + json(fields) + "}");
	}

	private static Response error(int code, String message) {
		return signed(json("errCode", code, "error", message));
	}

	private static Response signed(String json) {
		try {
			StringBuilder hex = new StringBuilder(json);
			for (byte b : MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return Response.text(hex.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String json(Object... fields) {
		StringBuilder out = new StringBuilder("{");
		for (int i = 0; i < fields.length; i += 2) {
			Object value = fields[i + 1];
			if (fields[i].equals(leftOut)) {
				continue;
			}
			out.append(out.length() == 1 ? "" : ",").append('"').append(fields[i]).append("\":");
			out.append(value instanceof Number ? value.toString() : "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
		}
		return out.append('}').toString();
	}

	private static boolean empty(String value) {
		return value == null || value.equals("");
	}
}
