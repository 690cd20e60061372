/*
 * The payment servers in the servers' stand-in: each game's item catalogue, as a test or run
 * publishes it (publishCatalogue; /api/get_game_card.php on the pay hosts), the Google Play billing
 * gateway (billing.vendor.example/android/callback.php), which refuses a product that isn't in the
 * game's catalogue and answers unpaid unless a test's own call (acceptPayments(true)) sets it to
 * accept, and the order numbers of mycard and BlueMobile (get_transaction.php on
 * pay.publisher-d.example). State lives in memory.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PaymentEndpoints {
	static final String[] CATALOGUE_HOSTS = { "pay-fb.publisher-a.example", "pay.publisher-c.example", "pay.mobile.publisher-b.example" };
	static final String ORDER_HOST = "pay.publisher-d.example";

	private static final Pattern ORDER_ID = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]+)\"");
	private static final Pattern PRODUCT_ID = Pattern.compile("\"productId\"\\s*:\\s*\"([^\"]+)\"");
	/** The items on sale by game id. */
	private static final Map<String, Object[][]> sCatalogues = new ConcurrentHashMap<String, Object[][]>();
	private static volatile boolean sAccepting;
	private static final List<String> sDelivered = new ArrayList<String>();
	private static final List<String> sOrders = new ArrayList<String>();

	private PaymentEndpoints() { }

	/**
	 * A test's or run's own call: the game's catalogue, each item: id, title, base points, gift
	 * points, flag, USD price, "CODE:price|CODE:price..." by currency.
	 */
	public static synchronized void publishCatalogue(String gameId, Object[]... items) {
		sCatalogues.put(gameId, items);
	}

	/** A test's own call: the gateway accepts the purchases sent to it (true) or answers unpaid (false, the start). */
	public static void acceptPayments(boolean accept) {
		sAccepting = accept;
	}

	/** What the gateway accepted, one "u_id signed_data" a purchase. */
	public static List<String> delivered() {
		synchronized (sDelivered) {
			return new ArrayList<String>(sDelivered);
		}
	}

	static void register(StubServer server) {
		for (String host : CATALOGUE_HOSTS) {
			server.route(host, "/api/get_game_card.php", PaymentEndpoints::catalogue);
		}
		server.route("billing.vendor.example", "/android/callback.php", PaymentEndpoints::gateway);
		server.route(ORDER_HOST, "/mycard/get_transaction.php", request -> order(request, "MC", false));
		server.route(ORDER_HOST, "/bluemobile/get_transaction.php", request -> order(request, "BM", true));
	}

	/** The catalogue of the user's (m_id) game (g_id): a JSON array of the items. */
	static StubServer.Response catalogue(StubServer.Request request) {
		if (empty(request.param("m_id")) || empty(request.param("g_id"))) {
			return error("1", "m_id and g_id are required");
		}
		Object[][] catalogue = sCatalogues.get(request.param("g_id"));
		if (catalogue == null) {
			return error("2", "the game has no catalogue");
		}
		StringBuilder items = new StringBuilder("[");
		for (Object[] item : catalogue) {
			items.append(items.length() > 1 ? "," : "").append(String.format("{\"pcc_id\":%d,\"pcc_title\":\"%s\",\"pcc_point\":%d,"
					+ "\"pcc_free_point\":%d,\"pcc_flag\":%d,\"pcc_price_usd\":\"%s\",\"pcc_price_cfg\":\"%s\",\"pcc_memo\":\"%d + %d points\"}",
					item[0], item[1], item[2], item[3], item[4], item[5], item[6], item[2], item[3]));
		}
		return StubServer.Response.json(items.append("]").toString());
	}

	/**
	 * Code 0: the purchase is accepted and its item delivered; code 2 refuses a product that isn't
	 * in the game's catalogue (the code reads it as processed, not accepted); unpaid ones get code 3.
	 */
	static StubServer.Response gateway(StubServer.Request request) {
		String signedData = request.param("signed_data");
		Matcher order = ORDER_ID.matcher(signedData == null ? "" : signedData);
		if (empty(request.param("gameid")) || empty(request.param("u_id")) || !order.find() || empty(request.param("signature"))) {
			return error("4", "gameid, u_id, signed_data with an orderId and signature are required");
		}
		Matcher product = PRODUCT_ID.matcher(signedData);
		if (!product.find() || item(request.param("gameid"), product.group(1)) == null) {
			return error("2", "the product is not in the game's catalogue");
		}
		if (!sAccepting) {
			return error("3", "unpaid: the purchase is not verified");
		}
		synchronized (sDelivered) {
			sDelivered.add(request.param("u_id") + " " + signedData);
		}
		return StubServer.Response.json("{\"code\":\"0\",\"order_id\":\"" + order.group(1) + "\"}");
	}

	/**
	 * A serial number for an item of the catalogue: mycard counts the items (amount), BlueMobile
	 * takes the amount of money, which must be the item's price in the currency sent.
	 */
	static StubServer.Response order(StubServer.Request request, String prefix, boolean priced) {
		Object[] item = item(request.param("g_id"), request.param("item_id"));
		String amount = request.param("amount");
		if (item == null || empty(request.param("u_id")) || empty(request.param("g_id")) || empty(amount)) {
			return error("1", "unknown item or user");
		}
		boolean valid;
		if (priced) {
			String currency = request.param("currency") + ":";
			String price = null;
			for (String entry : ((String) item[6]).split("\\|")) {
				price = entry.startsWith(currency) ? entry.substring(currency.length()) : price;
			}
			valid = price != null && amount.matches("[0-9.]+") && Double.parseDouble(price) == Double.parseDouble(amount);
		} else {
			valid = amount.matches("[1-9][0-9]*");
		}
		if (!valid) {
			return error("2", "the amount does not fit the item");
		}
		String serial;
		synchronized (sOrders) {
			serial = String.format("%s%s%06d", prefix, item[0], sOrders.size() + 1);
			sOrders.add(serial + " " + request.params);
		}
		return StubServer.Response.json("{\"code\":\"0\",\"sn\":\"" + serial + "\"}");
	}

	/** The item of the game's catalogue with the id, or null. */
	private static Object[] item(String gameId, String id) {
		for (Object[] item : gameId == null ? new Object[0][] : sCatalogues.getOrDefault(gameId, new Object[0][])) {
			if (String.valueOf(item[0]).equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	private static StubServer.Response error(String code, String message) {
		return StubServer.Response.json("{\"code\":\"" + code + "\",\"msg\":\"" + message + "\"}");
	}
}
