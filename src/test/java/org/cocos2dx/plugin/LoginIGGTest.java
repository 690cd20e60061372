/*
 * Robolectric tests of the login plug-in LoginIGG. They cover SDK configuration, guest login and
 * session restore, account binding, logout, and its HTTP and tracker helpers. Each test builds a
 * plug-in with configured, starts an action, and reads the engine call it reports through
 * result(), which also clears the recorder so the next result() sees only later calls. Session
 * state lives in IGGAccountSession's static current session and on the server, so later steps in a
 * test build on earlier ones. Google accounts are put on the device through AccountManager, with
 * an auth token for SCOPE standing for the user's consent.
 */
package org.cocos2dx.plugin;

import static com.syvitia.bravetrials.TestSupport.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.qualelio.adventure.adventure;
import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.TestSupport;
import com.syvitia.sdk.IGGDeviceStorage;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.GooglePlay;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.service.IGGLoginService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.cocos2dx.lib.NativeRecorder;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class LoginIGGTest {
	/**
	 * The scope the Google bind requests a token for. An account with a token already stored for
	 * it needs no authorisation screen.
	 */
	static final String SCOPE = "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile";
	/**
	 * Expected engine calls: status 0 for a login or logout, 5 when the account changed, 1 for a
	 * failure and 3 for an expired session.
	 */
	static final String OK = "LoginWrapper.nativeOnLoginResult(org/cocos2dx/plugin/LoginIGG, 0, 登录成功)";
	static final String CHANGED = "LoginWrapper.nativeOnLoginResult(org/cocos2dx/plugin/LoginIGG, 5, 登录成功)";
	static final String FAILED = "LoginWrapper.nativeOnLoginResult(org/cocos2dx/plugin/LoginIGG, 1, 登录失败)";
	static final String EXPIRED = "LoginWrapper.nativeOnLoginResult(org/cocos2dx/plugin/LoginIGG, 3, 登录超时)";

	Activity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		System.loadLibrary("gamelogic");
		NativeRecorder.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * platformType "0" sets the SDK up for the IGG platform and "1" for M176, as the first test
	 * checks.
	 */
	LoginIGG configured(String platformType) {
		LoginIGG login = new LoginIGG(activity);
		login.configDeveloperInfo(table("platformType", platformType));
		return login;
	}

	/**
	 * Runs pending main-looper tasks, waits 300 ms, then reports whether the recorder is still
	 * empty. A call that arrives after that wait is not seen.
	 */
	static boolean nothingReported() throws InterruptedException {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(300);
		return NativeRecorder.calls().isEmpty();
	}

	/**
	 * Clearing after each read means a stale result from an earlier step cannot satisfy the next
	 * wait.
	 */
	static String result() throws InterruptedException {
		String call = TestSupport.awaitEngineCall("LoginWrapper.nativeOnLoginResult");
		NativeRecorder.clear();
		return call;
	}

	/** A Google account on the device; with consent, the user has allowed the game's scope. */
	void googleAccount(String email, boolean consent) {
		Account account = new Account(email, "com.google");
		AccountManager accounts = AccountManager.get(activity);
		// The account is of type com.google, and its email then appears in
		// GooglePlay.getLocalRegisteredEmails, as the bind test shows.
		accounts.addAccountExplicitly(account, null, null);
		if (consent) {
			accounts.setAuthToken(account, SCOPE, "consent");
		}
	}

	@Test
	public void configDeveloperInfoSetsTheSdkUpWithTheDeviceRegisterId() {
		configured("1");
		assertEquals(IGGSDKConstant.IGGPlatform.M176, IGGSDK.sharedInstance().getPlatform());
		assertEquals(IGGSDKConstant.IGGIDC.NL, IGGSDK.sharedInstance().getIDC());
		// Configuring again on the shared instance replaces the M176 settings with the IGG
		// platform's.
		configured("0");
		IGGSDK sdk = IGGSDK.sharedInstance();
		assertEquals(IGGSDKConstant.IGGPlatform.IGG, sdk.getPlatform());
		assertEquals("YOUR_GAME_ID", sdk.getGameId());
		assertEquals("YOUR_SECRET_KEY", sdk.getEnhancedSecretKey());
		assertEquals("YOUR_GCM_SENDER_ID", sdk.getGCMSenderId());
		// The register id starts with gaid= and equals the current device UID that
		// IGGDeviceStorage holds.
		assertTrue(sdk.getDeviceRegisterId(), sdk.getDeviceRegisterId().startsWith("gaid="));
		assertEquals(sdk.getDeviceRegisterId(), new IGGDeviceStorage(activity).currentDeviceUID());
	}

	@Test
	public void doLoginMakesAGuestThenRestoresAndRefreshesTheStoredSession() throws Exception {
		configured("0").doLogin();
		assertEquals(OK, result());
		IGGAccountSession first = IGGAccountSession.currentSession;
		assertEquals(IGGSDKConstant.IGGLoginType.GUEST, first.getLoginType());
		// The first guest login logs a SIGN_UP event under the AppsFlyer log tag.
		assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(log -> log.msg.startsWith("event SIGN_UP")));

		// A second login restores the stored session, with the same id and access key, so no new
		// guest is made.
		configured("0").doLogin();
		assertEquals(OK, result());
		assertEquals(first.getIGGId(), IGGAccountSession.currentSession.getIGGId());
		assertEquals(first.getAccesskey(), IGGAccountSession.currentSession.getAccesskey());

		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// quickCreate stores a session whose verify time is 1800000 ms, that is 30 minutes, ahead.
		// The next login refreshes it.
		IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, first.getIGGId(), first.getAccesskey(), false,
				time.format(new Date(System.currentTimeMillis() + 1800000)));
		configured("0").doLogin();
		assertEquals(OK, result());
		long expiry = time.parse(IGGAccountSession.restoreAsCurrent().getTimeToVerify()).getTime();
		// 29L * 86400000 ms is 29 days, so the refreshed verify time lies far beyond the 30
		// minutes it had.
		assertTrue(expiry > System.currentTimeMillis() + 29L * 86400000);

		// A verify time 60000 ms in the past makes the next login report EXPIRED, status 3.
		IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, first.getIGGId(), first.getAccesskey(), false,
				time.format(new Date(System.currentTimeMillis() - 60000)));
		configured("0").doLogin();
		assertEquals(EXPIRED, result());
	}

	@Test
	public void sessionValuesAndLogoutAfterAGuestLogin() throws Exception {
		LoginIGG login = configured("0");
		login.doLogin();
		assertEquals(OK, result());
		IGGAccountSession session = IGGAccountSession.currentSession;
		assertEquals(session.getIGGId(), login.getUserId());
		// getNickName answers with the session's access key, and getUserInfo returns JSON with the
		// id under userId.
		assertEquals(session.getAccesskey(), login.getNickName());
		assertEquals(session.getIGGId(), new JSONObject(login.getUserInfo()).getString("userId"));

		// Bind type 4 is given no email and is still reported as a change.
		login.doBindAccount(table("bindAccountType", "4"));
		assertEquals(CHANGED, result());
		login.doLogout();
		assertEquals(OK, result());
		// A second logout in a row reports nothing to the engine.
		login.doLogout();
		assertTrue(nothingReported());

		// An anti-addiction result reaches the game through its own callback, not the login one.
		LoginWrapper.onAntiAddictionResult(login, LoginWrapper.ANTIADDICTION_QUERY, "adult");
		// Code 12 is LoginWrapper.ANTIADDICTION_QUERY, and the message "adult" is passed through
		// unchanged.
		assertEquals("LoginWrapper.nativeOnAntiAddictionResult(org/cocos2dx/plugin/LoginIGG, 12, adult)",
				TestSupport.awaitEngineCall("LoginWrapper.nativeOn"));
	}

	@Test
	public void doBindAccountBindsToGoogleThenSwitchesToIt() throws Exception {
		// Consent is given up front, so the bind gets its token without an authorisation screen.
		googleAccount("bind.player@gmail.example", true);
		LoginIGG login = configured("0");
		login.doLogin();
		assertEquals(OK, result());
		String guestId = login.getUserId();
		assertEquals("bind.player@gmail.example", GooglePlay.getLocalRegisteredEmails()[0]);

		// Type 0 binds the guest to the chosen Google email. Binding the same email again fails
		// and shows a toast.
		login.doBindAccount(table("bindAccountType", "0", "emailSelected", GooglePlay.getLocalRegisteredEmails()[0]));
		assertEquals(CHANGED, result());
		assertTrue(IGGAccountSession.currentSession.isHasBind());
		login.doBindAccount(table("bindAccountType", "0", "emailSelected", "bind.player@gmail.example"));
		assertEquals(FAILED, result());
		assertEquals("Already bound", ShadowToast.getTextOfLatestToast());

		// Type 3 logs in with the bound Google account. The user id stays the guest's, because
		// that is the account it was bound to.
		login.doBindAccount(table("bindAccountType", "3", "emailSelected", "bind.player@gmail.example"));
		assertEquals(CHANGED, result());
		assertEquals(IGGSDKConstant.IGGLoginType.GOOGLE_PLAY, IGGAccountSession.currentSession.getLoginType());
		assertEquals(guestId, login.getUserId());
		// An email with no account on the device fails.
		login.doBindAccount(table("bindAccountType", "3", "emailSelected", "not.on.device@gmail.example"));
		assertEquals(FAILED, result());
	}

	@Test
	public void recoverableAuthorisationResumesFromTheActivityResult() throws Exception {
		// Without consent, the token request needs user authorisation, so the plug-in starts an
		// activity for result with request code 1002.
		googleAccount("consent.player@gmail.example", false);
		LoginIGG login = configured("0");
		login.doLogin();
		assertEquals(OK, result());
		login.doBindAccount(table("bindAccountType", "0", "emailSelected", "consent.player@gmail.example"));
		assertTrue(TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
		assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// A cancelled authorisation ends the bind quietly, with no engine call.
		LoginIGG.onBindGoogleAccount(1002, Activity.RESULT_CANCELED, null);
		assertTrue(nothingReported());

		googleAccount("consent.player@gmail.example", true);
		// With the token now stored, the OK result resumes the bind, and it completes as a change.
		LoginIGG.onBindGoogleAccount(1002, Activity.RESULT_OK, null);
		assertEquals(CHANGED, result());
		assertTrue(IGGAccountSession.currentSession.isHasBind());
	}

	String registered(String name) throws InterruptedException {
		final String[] code = new String[1];
		// The callback runs on another thread, so its code is polled until it is "0". The name is
		// then returned for the bind tests.
		new IGGAccountLogin().registerIGGAccount(name, "secret", name + "@mail.example", (id, c, d) -> code[0] = c);
		assertTrue(TestSupport.waitUntil(() -> "0".equals(code[0])));
		return name;
	}

	LoginIGG loggedIn() throws InterruptedException {
		LoginIGG login = configured("0");
		login.doLogin();
		assertEquals(OK, result());
		return login;
	}

	static void awaitToast(String text) throws InterruptedException {
		// The toast text is polled because the bind replies arrive asynchronously.
		assertTrue(text, TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void bindExistedIGGAccountBindsTheGuestOnceWithTheRightPassword() throws Exception {
		LoginIGG login = loggedIn();
		// Names carry System.nanoTime() so each registration is new. The taken-name test shows
		// that the server refuses a repeated name.
		String name = registered("hero" + System.nanoTime());
		// A wrong password shows the mismatch toast and leaves the guest unbound, as the server's
		// bind state confirms.
		login.bindExistedIGGAccount(table("username", name, "password", "wrong"));
		awaitToast("Account password doesn't match");
		assertFalse(bound(login.getUserId()));

		login.bindExistedIGGAccount(table("username", name, "password", "secret"));
		assertTrue(TestSupport.waitUntil(() -> bound(login.getUserId())));
		// A guest that is already bound cannot be bound to a second account.
		login.bindExistedIGGAccount(table("username", registered("other" + System.nanoTime()), "password", "secret"));
		awaitToast("Tourists account has been bound over IGG account");
	}

	@Test
	public void bindNewIGGAccountGivesTheGuestANameUnlessItIsTaken() throws Exception {
		LoginIGG login = loggedIn();
		String taken = registered("taken" + System.nanoTime());
		// The name registered above is refused, with a toast.
		login.bindNewIGGAccount(table("username", taken, "password", "pw", "password2", "pw", "email", "new@" + taken));
		awaitToast("User name already exists");

		String name = "fresh" + System.nanoTime();
		// bindState reads the game's own state: 0 before the bind and 1 once the new account is
		// bound.
		assertEquals(0, bindState());
		login.bindNewIGGAccount(table("username", name, "password", "pw", "password2", "pw", "email", name + "@mail.example"));
		assertTrue(TestSupport.waitUntil(() -> bound(login.getUserId())));
		assertTrue(TestSupport.waitUntil(() -> bindState() == 1));
		final String[] iggId = new String[1];
		// Logging in with the new name and password gives the guest's id, so the name was attached
		// to that same account.
		new IGGAccountLogin().loginWithIGGAccount(name, "pw", (session, code, description) -> iggId[0] = session.getIGGId());
		assertTrue(TestSupport.waitUntil(() -> iggId[0] != null));
		assertEquals(login.getUserId(), iggId[0]);
	}

	/** What the game's currentBindState answers (the engine calls it by reflection). */
	static int bindState() {
		// ReflectionHelpers calls the method by name, as the engine does, and unboxes its int.
		return ReflectionHelpers.callStaticMethod(adventure.class, "currentBindState");
	}

	static boolean bound(String iggId) {
		final Boolean[] state = new Boolean[1];
		// getBindState answers on another thread, and the answer is polled for. An interrupt
		// becomes an AssertionError, so bound needs no throws clause and can be called inside
		// waitUntil lambdas.
		new IGGLoginService().getBindState(iggId, (error, bound) -> state[0] = bound);
		try {
			TestSupport.waitUntil(() -> state[0] != null);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return state[0];
	}

	@Test
	public void getRequestSendsTheParametersAndTheTrackersAreReached() throws Exception {
		configured("0").doLogin();
		assertEquals(OK, result());
		String id = IGGAccountSession.currentSession.getIGGId();
		final Object[] got = new Object[3];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", id);
		// A GET to the bind-check endpoint with m_id set. The callback gets status 200 and a body
		// containing {"return":"0"}.
		LoginIGG.getRequest("http://cgi.publisher-a.example:9000/iggaccount/CheckHasBind?m_game_id=YOUR_GAME_ID", params,
				(error, status, body) -> { got[0] = error; got[1] = status; got[2] = body; });
		assertTrue(TestSupport.waitUntil(() -> got[1] != null));
		assertEquals(200, got[1]);
		assertTrue((String) got[2], ((String) got[2]).contains("{\"return\":\"0\"}"));

		got[1] = null;
		// An unknown host reaches the same callback with status 0 and a null body, not as an
		// exception.
		LoginIGG.getRequest("http://unknown.host.invalid/x", params, (error, status, body) -> { got[0] = error; got[1] = status; got[2] = body; });
		assertTrue(TestSupport.waitUntil(() -> got[1] != null));
		assertEquals(0, got[1]);
		assertNull(got[2]);

		// The log is cleared so that each tracker's first message is the one that its start-up
		// call writes.
		ShadowLog.clear();
		LoginIGG.setUpAppsFlyer(activity);
		LoginIGG.addFacebookSDK(activity, "1234567890");
		assertEquals("launch app=com.syvitia.bravetrials key=YOUR_APPSFLYER_KEY user={\"g_id\":\"YOUR_GAME_ID\"}",
				ShadowLog.getLogsForTag("AppsFlyer").get(0).msg);
		assertEquals("activateApp app id=1234567890 package=com.syvitia.bravetrials", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
	}
}
