/*
 * Stand-in for the push hosts (IGG and M176 platforms): devices registered for push, their users'
 * chosen message types, the game's message types and the states of the messages sent. Answers are
 * {"errCode":"0","result":{"return":{"success":"1"|"0",...}}} followed by 32 characters, the MD5
 * of the JSON, as IGGMobileDeviceService reads them. A test plays the push operator through
 * setMessageTypes and queueMessage.
 */
package stubserver;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushEndpoints {
	static final String[] HOSTS = { "push.publisher-a.example", "push.mobile.publisher-b.example" };

	/** Devices by host and registration id: the fields that register_device (and set_device) sent. */
	private static final Map<String, Map<String, String>> sDevices = new ConcurrentHashMap<String, Map<String, String>>();
	/** Users by host, game id and IGG id: what set_user sent. */
	private static final Map<String, Map<String, String>> sUsers = new ConcurrentHashMap<String, Map<String, String>>();
	/** Message types by host and game id. */
	private static final Map<String, String[]> sTypes = new ConcurrentHashMap<String, String[]>();
	/** Messages by queue id: host, registration id, text and state ("1" sent, then q_status). */
	private static final Map<String, String[]> sMessages = new ConcurrentHashMap<String, String[]>();

	private PushEndpoints() { }

	static void register(StubServer server) {
		for (String host : HOSTS) {
			server.route(host, "/api/register_device.php", r -> {
				if (empty(r.param("d_regid")) || empty(r.param("g_id"))) {
					return answer(false, "");
				}
				sDevices.put(host + " " + r.param("d_regid"), new LinkedHashMap<String, String>(r.params));
				return answer(true, "");
			});
			server.route(host, "/api/unregister_device.php", r -> answer(sDevices.remove(host + " " + r.param("d_regid")) != null, ""));
			server.route(host, "/api/set_device.php", r -> {
				Map<String, String> device = sDevices.remove(host + " " + r.param("d_regid"));
				if (device == null || empty(r.param("new_regid"))) {
					return answer(false, "");
				}
				device.putAll(r.params);
				device.put("d_regid", r.param("new_regid"));
				sDevices.put(host + " " + r.param("new_regid"), device);
				return answer(true, "");
			});
			server.route(host, "/api/set_user.php", r -> {
				if (empty(r.param("iggid")) || empty(r.param("g_id"))) {
					return answer(false, "");
				}
				sUsers.put(host + " " + r.param("g_id") + " " + r.param("iggid"), new LinkedHashMap<String, String>(r.params));
				return answer(true, "");
			});
			server.route(host, "/api/set_msg_opened.php", r -> {
				String[] message = sMessages.get(String.valueOf(r.param("qid")));
				if (message == null || !message[0].equals(host) || empty(r.param("q_status"))) {
					return answer(false, "");
				}
				message[3] = r.param("q_status");
				return answer(true, "");
			});
			server.route(host, "/api/get_msg_type.php", r -> {
				String[] types = sTypes.get(host + " " + r.param("g_id"));
				if (types == null) {
					return answer(false, "");
				}
				StringBuilder list = new StringBuilder();
				for (String type : types) {
					list.append(list.length() == 0 ? "" : ",").append('"').append(type).append('"');
				}
				return answer(true, ",\"types\":[" + list + "]");
			});
		}
	}

	/** The devices registered on host. */
	public static List<Map<String, String>> devices(String host) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, Map<String, String>> device : sDevices.entrySet()) {
			if (device.getKey().startsWith(host + " ")) {
				found.add(device.getValue());
			}
		}
		return found;
	}

	/** What set_user last sent for the user, or null. */
	public static Map<String, String> user(String host, String gameId, String iggId) {
		return sUsers.get(host + " " + gameId + " " + iggId);
	}

	/** The operator sets the game's message types. */
	public static void setMessageTypes(String host, String gameId, String... types) {
		sTypes.put(host + " " + gameId, types);
	}

	/** The operator sends a message to a registered device; its queue id, or null for an unknown device. */
	public static synchronized String queueMessage(String host, String regId, String text) {
		if (!sDevices.containsKey(host + " " + regId)) {
			return null;
		}
		String qid = String.valueOf(sMessages.size() + 1);
		sMessages.put(qid, new String[] { host, regId, text, "1" });
		return qid;
	}

	public static String messageState(String qid) {
		return sMessages.get(qid)[3];
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	private static StubServer.Response answer(boolean success, String more) throws IOException {
		String json = "{\"errCode\":\"0\",\"result\":{\"return\":{\"success\":\"" + (success ? 1 : 0) + "\"" + more + "}}}";
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8));
			return StubServer.Response.text(json + String.format("%032x", new BigInteger(1, md5)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
