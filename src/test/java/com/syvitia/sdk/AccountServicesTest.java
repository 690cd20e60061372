/*
 * Exercises the account SDK's registration, login, key expiry, device ids, binding, app config and
 * notifications against AccountEndpoints. setUp starts the server and points the shared IGGSDK at
 * a fresh activity's application with game id 1001. Each service answers through a callback, so
 * the helpers clear got[0], make the call and wait until the callback fills it again. Tests that
 * take hosts down or leave fields out restore them in finally. Names and device ids carry
 * System.nanoTime so accounts from earlier tests don't collide.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.provider.Settings;

import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.TestSupport;
import com.syvitia.sdk.IGGSDKConstant.IGGAppConfigContentFormat;
import com.syvitia.sdk.account.IGGAccountBind;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGGuest;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGAppConfig;
import com.syvitia.sdk.service.IGGAppConfigService;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.LocalStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.AccountEndpoints;

@RunWith(AppTestRunner.class)
public class AccountServicesTest {
	/**
	 * This is the pattern of getTimeToVerify, so parsed and formatted expiry times round-trip.
	 */
	final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	final Object[] got = new Object[3];
	Activity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		IGGSDK sdk = IGGSDK.sharedInstance();
		sdk.setPlatform(IGGSDKConstant.IGGPlatform.IGG);
		sdk.setIDC(null);
		sdk.setApplication(activity.getApplication());
		sdk.setGameId("1001");
		sdk.setSecretKey("secret");
	}

	/**
	 * Any value in slot 0 ends the wait, so callers must set got[0] to null first, as every helper
	 * does.
	 */
	void await() throws InterruptedException {
		assertTrue(TestSupport.waitUntil(() -> got[0] != null));
	}

	IGGAccountSession guestLogin(final String deviceId) throws InterruptedException {
		IGGGuest guest = new IGGGuest() {
			public String getIdentifier() {
				return deviceId;
			}

			public String getReadableIdentifier() {
				return deviceId;
			}
		};
		got[0] = null;
		new IGGAccountLogin().loginAsGuest(guest, listener());
		await();
		// Returns null when the callback reported "no session" or "expired".
		return got[0] instanceof IGGAccountSession ? (IGGAccountSession) got[0] : null;
	}

	IGGAccountLogin.LoginListener listener() {
		return new IGGAccountLogin.LoginListener() {
			public void onLoginFinished(IGGAccountSession session) {
				// A null session becomes the string "no session", so every callback here leaves
				// got[0] non-null and await can end.
				got[0] = session == null ? "no session" : session;
			}

			public void onLocalSessionExpired(boolean expired, IGGAccountSession session) {
				got[0] = "expired";
			}
		};
	}

	String register(String name, String email) throws InterruptedException {
		got[0] = null;
		// The password is always "pw"; slot 1 gets the new id, and slot 0 the result code, "0" on
		// success.
		new IGGAccountLogin().registerIGGAccount(name, "pw", email, (id, code, description) -> { got[1] = id; got[0] = code; });
		await();
		return (String) got[0];
	}

	String nameLogin(String name, String password) throws InterruptedException {
		got[0] = null;
		new IGGAccountLogin().loginWithIGGAccount(name, password, (session, code, description) -> { got[1] = session; got[0] = code; });
		await();
		return (String) got[0];
	}

	boolean bound(String iggId) throws InterruptedException {
		got[0] = null;
		new IGGLoginService().getBindState(iggId, (error, state) -> got[0] = state);
		await();
		// The unboxing needs the callback's state to be non-null.
		return (Boolean) got[0];
	}

	@Test
	public void registersAndLogsInWithANameAndTellsTheBindState() throws Exception {
		String name = "knight" + System.nanoTime();
		assertEquals("0", register(name, name + "@mail.example"));
		String iggId = (String) got[1];
		// The second call reuses the name and the third reuses the email; each is refused with its
		// own code.
		assertEquals("B103", register(name, "other@" + name));
		assertEquals("B104", register("other" + name, name + "@mail.example"));

		// A wrong password and an unknown name give the same code, and a failed login leaves no
		// current session.
		assertEquals("B101", nameLogin(name, "wrong"));
		assertNull(IGGAccountSession.currentSession);
		assertEquals("B101", nameLogin("nobody" + name, "pw"));
		assertEquals("0", nameLogin(name, "pw"));
		assertEquals(iggId, IGGAccountSession.currentSession.getIGGId());
		assertEquals(IGGSDKConstant.IGGLoginType.IGG, IGGAccountSession.currentSession.getLoginType());

		assertTrue(bound(iggId));
		assertFalse(bound(guestLogin("guest-" + name).getIGGId()));
	}

	@Test
	public void theThirtyDayKeyExpiresLocallyAndOnTheServer() throws Exception {
		IGGAccountSession session = guestLogin("expiry-" + System.nanoTime());
		// The server grants 30 days: 30 × 86,400,000 = 2,592,000,000 ms, with a minute allowed for
		// the round trip.
		long expiry = time.parse(session.getTimeToVerify()).getTime() - System.currentTimeMillis();
		assertTrue(Math.abs(expiry - 30L * 86400000) < 60000);
		LocalStorage stored = new LocalStorage(activity, IGGAccountSession.storageName);

		// With the expiry one second past, login decides locally. got[0] is already "expired" when
		// login returns, with no await, and the stored access key is cleared.
		IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, session.getIGGId(), session.getAccesskey(), false,
				time.format(new Date(System.currentTimeMillis() - 1000)));
		got[0] = null;
		new IGGAccountLogin().login(listener());
		assertEquals("expired", got[0]);
		assertEquals("", stored.readString("accesskey"));
		assertNull(IGGAccountSession.currentSession);

		// An unknown key due in ten minutes sends login to the server, whose rejection arrives
		// through the callback.
		IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, session.getIGGId(), "forged-key", false,
				time.format(new Date(System.currentTimeMillis() + 600000)));
		got[0] = null;
		new IGGAccountLogin().login(listener());
		await();
		assertEquals("expired", got[0]);
		assertEquals("", stored.readString("accesskey"));
	}

	@Test
	public void aKeyNearItsExpiryThatCannotBeCheckedEndsTheLogin() throws Exception {
		IGGAccountSession session = guestLogin("unchecked-" + System.nanoTime());
		IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, session.getIGGId(), session.getAccesskey(), false,
				time.format(new Date(System.currentTimeMillis() + 600000)));
		try {
			// The server doesn't answer, then answers without keep_time.
			AccountEndpoints.setDown("cgi.publisher-a.example", true);
			got[0] = null;
			new IGGAccountLogin().login(listener());
			await();
			assertEquals("expired", got[0]);
			AccountEndpoints.setDown("cgi.publisher-a.example", false);
			AccountEndpoints.leaveOut("keep_time");
			got[0] = null;
			new IGGAccountLogin().login(listener());
			await();
			assertEquals("expired", got[0]);
		} finally {
			AccountEndpoints.setDown("cgi.publisher-a.example", false);
			AccountEndpoints.leaveOut(null);
		}
	}

	@Test
	public void aLoginReplyWithoutAFieldOrTooShortIsAFailure() throws Exception {
		String email = "partial" + System.nanoTime() + "@gmail.example";
		Account account = new Account(email, "com.google");
		AccountManager.get(activity).addAccountExplicitly(account, null, null);
		AccountManager.get(activity).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile", "consent");
		// The Google login sends the device's register id, which may come from the advertising id's thread.
		assertTrue(TestSupport.waitUntil(() -> IGGSDK.sharedInstance().getDeviceRegisterId() != null));
		try {
			AccountEndpoints.leaveOut("hasbind");
			// With hasbind left out of every reply, both a guest login and a Google login count as
			// failed.
			assertNull(guestLogin("partial-" + email));
			got[0] = null;
			new IGGAccountLogin().loginWithGooglePlay(email, activity, (session, existed) -> got[0] = session == null ? "no session" : session);
			await();
			assertEquals("no session", got[0]);
		} finally {
			AccountEndpoints.leaveOut(null);
		}
		// An answer too short to hold its 32-character signature: the 404 of a call the server doesn't know.
		got[0] = null;
		new IGGService().CGIGeneralRequest(IGGURLHelper.getCGIURL("/public/no_such_call"), new HashMap<String, String>(), (error, json, raw) -> got[0] = error);
		await();
		assertTrue(((IGGError) got[0]).isOccurred());
	}

	@Test
	public void theDeviceIdsAreTheRegisterIdAtTheNextStartAndTheBoundAndroidIdIsAdded() throws Exception {
		IGGDeviceStorage storage = new IGGDeviceStorage(activity);
		// The first start's advertising id has come and been stored.
		assertTrue(TestSupport.waitUntil(() -> storage.currentDeviceUID().startsWith("gaid=")));
		storage.setDeviceUID("mac=0a:1b:2c:3d:4e:5f");
		// Clearing the register id and setting the application again makes the SDK reread the
		// stored UID, which becomes the register id as it stands.
		IGGSDK.sharedInstance().setDeviceRegisterId(null);
		IGGSDK.sharedInstance().setApplication(activity.getApplication());
		assertEquals("mac=0a:1b:2c:3d:4e:5f", IGGSDK.sharedInstance().getDeviceRegisterId());

		String androidId = "aid" + System.nanoTime();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		guestLogin("binding-" + androidId);
		// The stored UID now holds gaid and mac; after the next login the Android id is expected
		// to be appended as ",aid=".
		storage.setDeviceUID("gaid=g" + androidId + ",mac=0a:1b:2c:3d:4e:5f");
		got[0] = null;
		new IGGAccountLogin().login(listener());
		await();
		assertTrue(TestSupport.waitUntil(() -> storage.currentDeviceUID().endsWith(",aid=" + androidId)));
	}

	@Test
	public void aGoogleAccountBindsToOneGuestOnly() throws Exception {
		String email = "once" + System.nanoTime() + "@gmail.example";
		Account account = new Account(email, "com.google");
		AccountManager.get(activity).addAccountExplicitly(account, null, null);
		AccountManager.get(activity).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile", "consent");
		final List<String> binds = new ArrayList<String>();
		IGGAccountBind.BindListener listener = (success, alreadyBound, recoverable) -> binds.add(success + "/" + alreadyBound + "/" + recoverable);

		guestLogin("first-" + email);
		new IGGAccountBind().bindToGooglePlay(email, activity, listener);
		assertTrue(TestSupport.waitUntil(() -> binds.size() == 1));
		guestLogin("second-" + email);
		new IGGAccountBind().bindToGooglePlay(email, activity, listener);
		assertTrue(TestSupport.waitUntil(() -> binds.size() == 2));
		// The first guest binds the account; the second is refused as already bound, not
		// recoverable, and stays unbound.
		assertEquals("[true/false/false, false/true/false]", binds.toString());
		assertFalse(IGGAccountSession.currentSession.isHasBind());
	}

	IGGAppConfig loadConfig(String name, IGGAppConfigContentFormat format) throws InterruptedException {
		got[0] = null;
		new IGGAppConfigService().load(name, format, (error, config) -> {
			got[1] = error;
			got[2] = config;
			// true is set last, after error and config, so await returns only with both filled.
			got[0] = true;
		});
		await();
		return (IGGAppConfig) got[2];
	}

	@Test
	public void appConfigComesFromTheConfigHostOrElseTheCdn() throws Exception {
		AccountEndpoints.publishAppConfig("1001", "events", "json", "{\"double_xp\":true}");
		IGGAppConfig config = loadConfig("events", IGGAppConfigContentFormat.JSON);
		assertEquals(IGGSDKConstant.IGGAppSource.REMOTE, config.getSource());
		assertEquals("{\"double_xp\":true}", config.getRawString());
		assertTrue(config.getId() > 0);
		assertTrue(config.getUpdateAt().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		try {
			AccountEndpoints.setDown("config.publisher-a.example", true);
			// With the config host down, the same config with the same id comes as RESCUE; with
			// both hosts down there is no config and the error is set.
			IGGAppConfig rescue = loadConfig("events", IGGAppConfigContentFormat.JSON);
			assertEquals(IGGSDKConstant.IGGAppSource.RESCUE, rescue.getSource());
			assertEquals(config.getId(), rescue.getId());
			AccountEndpoints.setDown("cdn.publisher-a.example", true);
			assertNull(loadConfig("events", IGGAppConfigContentFormat.JSON));
			assertTrue(((IGGError) got[1]).isOccurred());
		} finally {
			AccountEndpoints.setDown("config.publisher-a.example", false);
			AccountEndpoints.setDown("cdn.publisher-a.example", false);
		}
		// Another name, or the name in another format, is 404; the code reads no status, so it hands on the 404's
		// text as a config with no id and no source.
		IGGAppConfig missing = loadConfig("unpublished", IGGAppConfigContentFormat.JSON);
		assertFalse(((IGGError) got[1]).isOccurred());
		assertEquals("no such config", missing.getRawString());
		assertEquals(0, missing.getId());
		assertNull(missing.getSource());
		assertEquals("no such config", loadConfig("events", IGGAppConfigContentFormat.XML).getRawString());
	}

	@Test
	public void observersGetTheFirstStartUpAndTheFirstLogin() throws Exception {
		final List<String> seen = new ArrayList<String>();
		IGGNotificationCenter.Observer observer = notification -> seen.add(notification.getName());
		IGGNotificationCenter center = IGGNotificationCenter.sharedInstance();
		center.addObserver(IGGSDK.Notification.FIRST_START_UP, observer);
		center.addObserver(IGGSDK.Notification.FIRST_LOGIN, observer);
		// FIRST_LOGIN gets the observer twice, yet the expected list holds one FIRST_LOGIN.
		center.addObserver(IGGSDK.Notification.FIRST_LOGIN, observer);
		try {
			// Two initialize calls and two guest logins yield one notification of each kind; after
			// removal, the posted FIRST_START_UP reaches no one.
			IGGSDK.sharedInstance().initialize();
			IGGSDK.sharedInstance().initialize();
			guestLogin("notified-" + System.nanoTime());
			guestLogin("notified-" + System.nanoTime());
			center.removeObserver(IGGSDK.Notification.FIRST_START_UP, observer);
			center.postNotification(new IGGNotification(IGGSDK.Notification.FIRST_START_UP));
			assertEquals("[FIRST_START_UP, FIRST_LOGIN]", seen.toString());
		} finally {
			// The center is shared, so its observers are cleared even when an assertion fails.
			center.clearObservers(IGGSDK.Notification.FIRST_LOGIN);
			center.removeObserver(IGGSDK.Notification.FIRST_START_UP, observer);
		}
	}
}
