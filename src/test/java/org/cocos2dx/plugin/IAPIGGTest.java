/*
 * Robolectric tests of the in-app purchase plug-in and the payment services it uses, run against
 * PaymentEndpoints, whose catalogue ITEMS fills. Each test starts from a guest session made in
 * logInAndStartThePlugin and from a plug-in whose payment manager was rebuilt and has finished its
 * start-up inventory query. Results reach the game as recorded engine calls, which are read with
 * TestSupport.awaitEngineCall and compared with PAID and FAILED. Static switches on IabHelper and
 * PaymentEndpoints decide whether the purchase screen pays and whether the gateway accepts, and
 * unpaidAgain resets them after every test.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.payment.IabHelper;
import com.google.payment.Purchase;
import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.TestSupport;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.IGGPaymentPayload;
import com.syvitia.sdk.service.IGGPaymentService;
import com.syvitia.sdk.service.MycardOrderInfoService;

import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NativeRecorder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.PaymentEndpoints;

@RunWith(AppTestRunner.class)
public class IAPIGGTest {
	/**
	 * The engine call the plug-in makes for a successful payment carries status 0, and FAILED
	 * carries status 1.
	 */
	private static final String PAID = "IAPWrapper.nativeOnPayResult(org/cocos2dx/plugin/IAPIGG, 0, 支付成功)";
	private static final String FAILED = "IAPWrapper.nativeOnPayResult(org/cocos2dx/plugin/IAPIGG, 1, 支付失败)";
	/** The game's items on sale: id, title, base points, gift points, flag, USD price, prices by currency. */
	private static final Object[][] ITEMS = {
		{ 1001, "Gem pack", 60, 0, 0, "0.99", "USD:0.99|TWD:30|EUR:0.99|BRL:3.49|JPY:120" },
		{ 1002, "Gem chest", 330, 30, 1, "4.99", "USD:4.99|TWD:150|EUR:4.99|BRL:17.49|JPY:600" },
		{ 1003, "Gem vault", 1380, 220, 2, "19.99", "USD:19.99|TWD:590|EUR:19.99|THB:690" },
	};

	private Activity activity;
	private IAPIGG iap;
	/**
	 * The logged-in session's id. Every delivery record and purchase payload is expected to carry
	 * it.
	 */
	private String iggId;

	@Before
	public void logInAndStartThePlugin() throws Exception {
		// TestSupport.server() runs before the catalogue is published and before the SDK makes any
		// request.
		TestSupport.server();
		PaymentEndpoints.publishCatalogue("YOUR_GAME_ID", ITEMS);
		// The gamelogic library is loaded before the plug-in is created.
		System.loadLibrary("gamelogic");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The SDK set up and logged in as LoginIGG's configDeveloperInfo and doLogin do.
		IGGSDK sdk = IGGSDK.sharedInstance();
		sdk.setPlatform(IGGSDKConstant.IGGPlatform.IGG);
		sdk.setApplication(activity.getApplication());
		sdk.setGameId("YOUR_GAME_ID");
		sdk.setSecretKey("YOUR_SECRET_KEY");
		sdk.setEnhancedSecretKey("YOUR_SECRET_KEY");
		sdk.setPaymentKey("YOUR_PAYMENT_KEY");
		sdk.initialize();
		// The guest login needs the device's register id, which may come after setApplication, from the advertising id's thread.
		assertTrue(TestSupport.waitUntil(() -> sdk.getDeviceRegisterId() != null && !sdk.getDeviceRegisterId().isEmpty()));
		// A one-element array lets the login callback hand back the session, since that callback
		// may run on another thread. The test then polls the array with waitUntil.
		final IGGAccountSession[] session = new IGGAccountSession[1];
		new IGGAccountLogin().login(new IGGAccountLogin.LoginListener() {
			public void onLoginFinished(IGGAccountSession s) {
				session[0] = s;
			}

			public void onLocalSessionExpired(boolean expired, IGGAccountSession s) {
			}
		});
		assertTrue(TestSupport.waitUntil(() -> session[0] != null));
		assertTrue(session[0].isValid());
		iggId = session[0].getIGGId();
		// Calls recorded during login are dropped, so awaitEngineCall sees only the plug-in's own
		// reports.
		NativeRecorder.clear();
		iap = startPlugin();
	}

	/** The plug-in as a new start of the game makes it (the payment manager is made once per process). */
	private IAPIGG startPlugin() throws Exception {
		// paymentManager is static, so it is cleared first. Otherwise configDeveloperInfo would
		// keep the manager from an earlier test and no new inventory query would run.
		IAPIGG.paymentManager = null;
		IAPIGG plugin = new IAPIGG(activity);
		plugin.configDeveloperInfo(new Hashtable<String, String>());
		// The wait ends only when the manager is available and its helper has no async operation
		// running. This makes sure the start-up inventory query is done before any purchase
		// starts.
		assertTrue(TestSupport.waitUntil(() -> IAPIGG.paymentManager != null && IAPIGG.paymentManager.isAvailable()
				&& !IAPIGG.paymentManager.getIABHelper().isAsyncInProgress()));
		return plugin;
	}

	@After
	public void unpaidAgain() {
		// These switches are static and outlive the test, so each one is put back: unpaid,
		// inventory working, and payments refused.
		IabHelper.setPaying(false);
		IabHelper.setInventoryFailing(false);
		PaymentEndpoints.acceptPayments(false);
	}

	private static Hashtable<String, String> product(String productId) {
		// These are the keys the plug-in reads for a purchase. serverId and characterId come back
		// as server_id and character_id in the developer payload.
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("productId", productId);
		info.put("serverId", "s7");
		info.put("characterId", "c42");
		return info;
	}

	/** Answers the purchase screen that payForProduct opened, as adventure.onActivityResult hands it on. */
	private void answerPurchaseScreen() {
		// The purchase screen is the next activity started for result. Its request code is passed
		// back unchanged, with RESULT_OK and an empty intent. As the first pay test shows, that
		// alone is reported as FAILED unless IabHelper.setPaying(true) was called.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IabHelper.ACTION_PURCHASE, screen.intent.getAction());
		IAPIGG.completePayment(screen.requestCode, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void getProductsOnTheEngineThreadGivesTheCatalogue() throws Exception {
		final String[] products = new String[1];
		// getProducts is called on the engine's GL thread through runOnGLThreadStatic. Its JSON is
		// handed out through an array and polled for.
		Cocos2dxActivity.runOnGLThreadStatic(() -> products[0] = iap.getProducts());
		assertTrue(TestSupport.waitUntil(() -> products[0] != null));

		JSONArray list = new JSONArray(products[0]);
		assertEquals(3, list.length());
		JSONObject chest = list.getJSONObject(1);
		assertEquals("1002", chest.getString("product_id"));
		// The 1002 row's USD price of 4.99 shows up as 499.0, a hundred times the USD value, in
		// both the name and the price.
		assertEquals("Gem chest(499.0 USD)", chest.getString("name"));
		assertEquals("499.0", chest.getString("price"));
		assertEquals("330", chest.getJSONObject("items").getJSONObject("1").getString("base"));
		assertEquals("30", chest.getJSONObject("items").getJSONObject("1").getString("gift"));
		// product_attr is the row's flag, 1.
		assertEquals("1", chest.getString("product_attr"));
		// In game_id, 360 is the row's base of 330 plus its gift of 30.
		assertEquals("1|360", chest.getString("game_id"));
	}

	@Test
	public void payForProductFailsUnpaidAndIsVerifiedAndConsumedWhenPaid() throws Exception {
		iap.payForProduct(product("1001"));
		answerPurchaseScreen();
		// Without setPaying, the screen's OK answer does not count as paid, so the game hears
		// FAILED.
		assertEquals(FAILED, TestSupport.awaitEngineCall("IAPWrapper."));

		NativeRecorder.clear();
		IabHelper.setPaying(true);
		PaymentEndpoints.acceptPayments(true);
		// Deliveries are counted first, so the check below needs exactly one more, whatever
		// earlier tests delivered.
		int delivered = PaymentEndpoints.delivered().size();
		iap.payForProduct(product("1001"));
		answerPurchaseScreen();
		assertEquals(PAID, TestSupport.awaitEngineCall("IAPWrapper."));
		List<String> deliveries = PaymentEndpoints.delivered();
		assertEquals(delivered + 1, deliveries.size());
		String delivery = deliveries.get(delivered);
		// A delivery record is the id, a space, and then the purchase data as JSON. Its
		// developerPayload field is itself a JSON string.
		assertTrue(delivery.startsWith(iggId + " "));
		JSONObject data = new JSONObject(delivery.substring(iggId.length() + 1));
		assertEquals("1001", data.getString("productId"));
		JSONObject payload = new JSONObject(data.getString("developerPayload"));
		assertEquals("s7", payload.getString("server_id"));
		assertEquals("c42", payload.getString("character_id"));
		assertEquals(iggId, payload.getString("igg_id"));
		// Consumed: the product can be bought again, through a new purchase screen.
		assertTrue(TestSupport.waitUntil(() -> !IAPIGG.paymentManager.getIABHelper().isAsyncInProgress()));
		iap.payForProduct(product("1001"));
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

		// A product not in the game's catalogue: the gateway, accepting, still refuses it (processed, not accepted).
		final boolean[][] answer = new boolean[1][];
		new IGGPaymentGateway().submit(new Purchase("9999", "{\"orderId\":\"GPA.OTHER-1\",\"productId\":\"9999\"}", "signed"), "YOUR_GAME_ID", iggId,
				(success, accepted, purchase) -> answer[0] = new boolean[] { success, accepted });
		assertTrue(TestSupport.waitUntil(() -> answer[0] != null));
		assertTrue(answer[0][0]);
		assertFalse(answer[0][1]);
		// The delivery count is still the one left by the paid purchase above.
		assertEquals(delivered + 1, PaymentEndpoints.delivered().size());
	}

	@Test
	public void aPurchaseTheGatewayRefusedIsSentAgainOnTheNextPayAndAtTheNextStart() throws Exception {
		// acceptPayments is not called, so the gateway refuses, as unpaidAgain leaves it after
		// each test.
		IabHelper.setPaying(true);
		int delivered = PaymentEndpoints.delivered().size();
		iap.payForProduct(product("1003"));
		answerPurchaseScreen();
		// The gateway answers unpaid; the code still tells the game the payment went through.
		assertEquals(PAID, TestSupport.awaitEngineCall("IAPWrapper."));

		// The next pay for the product sends the owned purchase again, with no new purchase screen.
		NativeRecorder.clear();
		iap.payForProduct(product("1003"));
		assertEquals(PAID, TestSupport.awaitEngineCall("IAPWrapper."));
		// No purchase screen opened. The owned purchase was submitted again and refused again, so
		// deliveries stay the same.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(delivered, PaymentEndpoints.delivered().size());

		// At the next start the inventory still holds it; the gateway, accepting now, delivers it.
		PaymentEndpoints.acceptPayments(true);
		NativeRecorder.clear();
		// Rebuilding the plug-in runs a new inventory query. It finds the unconsumed 1003 purchase
		// and submits it, and this time the purchase is delivered and PAID is reported without any
		// pay call.
		iap = startPlugin();
		assertEquals(PAID, TestSupport.awaitEngineCall("IAPWrapper."));
		assertEquals(delivered + 1, PaymentEndpoints.delivered().size());
		assertTrue(PaymentEndpoints.delivered().get(delivered).contains("\"productId\":\"1003\""));
		// Waiting for the helper to go idle lets the manager's async work finish before the test
		// ends.
		assertTrue(TestSupport.waitUntil(() -> !IAPIGG.paymentManager.getIABHelper().isAsyncInProgress()));
	}

	@Test
	public void afterAFailedInventoryQueryThePaymentManagerStillStartsAPurchase() throws Exception {
		// Even with the inventory query failing, startPlugin's wait ends, because the manager
		// still becomes available and idle.
		IabHelper.setInventoryFailing(true);
		iap = startPlugin();
		// The payload is built by hand because the purchase goes straight to paymentManager.pay
		// rather than through payForProduct.
		IGGPaymentPayload payload = new IGGPaymentPayload();
		payload.setServerId("s7");
		payload.setIggId(iggId);
		payload.setCharacterId("c42");
		IAPIGG.paymentManager.pay("1001", payload);
		answerPurchaseScreen();
		// The purchase screen opened anyway, and since it was unpaid the result is FAILED.
		assertEquals(FAILED, TestSupport.awaitEngineCall("IAPWrapper."));
	}

	@Test
	public void orderNumbersAreIssuedForAnItemAndAmount() throws Exception {
		final String[] serials = new String[3];
		final IGGPaymentService mycard = new IGGPaymentService();
		// Each serial request is made inside the loadItems callback, so the items are loaded
		// before an order number is asked for.
		mycard.loadItems(iggId, "mycard", (err, json) -> mycard.getOrdersSerialNumber(iggId, 1001, 2, "c42", "s7", (e, sn) -> serials[0] = sn));
		final IGGPaymentService blue = new IGGPaymentService();
		blue.loadItems(iggId, "BlueMobile", (err, json) -> blue.getBlueOrdersSerialNumber(iggId, 1002, "150", "TWD", "c42", "s7", (e, sn) -> serials[1] = sn));
		assertTrue(TestSupport.waitUntil(() -> serials[0] != null && serials[1] != null));
		// MycardOrderInfoService serves the M176 platform, whose order numbers all come from mycard.
		IGGSDK.sharedInstance().setPlatform(IGGSDKConstant.IGGPlatform.M176);
		// The platform lives on the shared IGGSDK instance. The finally block puts back the
		// platform the setup used, even when the wait fails.
		try {
			final MycardOrderInfoService service = new MycardOrderInfoService();
			// items.get(2) is the third ITEMS row, 1003, which the MC1003 pattern below checks.
			service.loadItems(iggId, "mycard", (err, items) -> service.getOrderNumber(iggId, items.get(2).getId(), 1, sn -> serials[2] = sn));
			assertTrue(TestSupport.waitUntil(() -> serials[2] != null));
		} finally {
			IGGSDK.sharedInstance().setPlatform(IGGSDKConstant.IGGPlatform.IGG);
		}
		// Each serial is a two-letter prefix, the item id and six digits. The serial itself is the
		// failure message, so a wrong one is shown.
		assertTrue(serials[0], serials[0].matches("MC1001\\d{6}"));
		assertTrue(serials[1], serials[1].matches("BM1002\\d{6}"));
		assertTrue(serials[2], serials[2].matches("MC1003\\d{6}"));
	}

	@Test
	public void aRefusedOrderGivesNoSerialAndNoError() throws Exception {
		final Object[] blueAnswer = new Object[2];
		final IGGPaymentService blue = new IGGPaymentService();
		// 4.99 is the item's price in USD, not in TWD.
		blue.loadItems(iggId, "BlueMobile", (err, json) -> blue.getBlueOrdersSerialNumber(iggId, 1002, "4.99", "TWD", "c42", "s7", (e, sn) -> {
			blueAnswer[0] = e;
			blueAnswer[1] = sn == null ? "none" : sn;
		}));
		// The test waits on the error, not the serial, because a refused order still calls back,
		// with no serial.
		assertTrue(TestSupport.waitUntil(() -> blueAnswer[0] != null));
		final String[] mycardSerial = new String[1];
		IGGSDK.sharedInstance().setPlatform(IGGSDKConstant.IGGPlatform.M176);
		try {
			// Item 9999 is not in ITEMS. The service still calls back with a non-null but empty
			// number, so the wait below ends.
			new MycardOrderInfoService().getOrderNumber(iggId, 9999, 1, sn -> mycardSerial[0] = sn);
			assertTrue(TestSupport.waitUntil(() -> mycardSerial[0] != null));
		} finally {
			IGGSDK.sharedInstance().setPlatform(IGGSDKConstant.IGGPlatform.IGG);
		}
		// The refused order's error reports that nothing occurred, so a refusal is not treated as
		// an error.
		assertFalse(((IGGError) blueAnswer[0]).isOccurred());
		assertEquals("none", blueAnswer[1]);
		assertEquals("", mycardSerial[0]);
	}
}
