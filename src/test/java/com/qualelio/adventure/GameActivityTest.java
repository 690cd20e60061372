/*
 * Drives the adventure activity through the static calls the game engine makes into Java. It
 * checks what reaches dialogs and toasts, started activities, the stub server's request lists and
 * the recorded engine calls. startGame builds the activity with the update screen's extras and
 * clears NativeRecorder. Work done on other threads is awaited with waitUntil or awaitEngineCall;
 * main-looper work is run with idle.
 */
package com.qualelio.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.R;
import com.syvitia.bravetrials.SplashActivity;
import com.syvitia.bravetrials.TestSupport;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NativeRecorder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameEndpoints;

@RunWith(AppTestRunner.class)
public class GameActivityTest {
	/** The apps on offer: id, package, colour of its picture. */
	static final String[][] OFFERS = { { "1", "com.qualelio.farmland", "2E7D32" }, { "2", "com.qualelio.starfleet", "1565C0" } };

	/** The game activity as the update screen starts it. */
	public static adventure startGame() {
		// Channel 1, main version 1, sub version 3 and an empty game id are the values that the
		// getters checked later read back.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), adventure.class).putExtra("channel_id", "1")
				.putExtra("main_version", "1").putExtra("sub_version", "3").putExtra("device_id", "351234567890123")
				.putExtra("game_idString", "").putExtra("rcs_download_urlString", "http://res.publisher-a.example/android/");
		adventure game = Robolectric.buildActivity(adventure.class, intent).setup().get();
		// Clearing after setup drops the engine calls made during start, so awaitEngineCall
		// matches only calls the test itself causes.
		NativeRecorder.clear();
		return game;
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	private static void idle() {
		// Runs the tasks posted to the main looper; the dialog and toast below appear only after
		// this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callsFromTheGame() throws Exception {
		adventure game = startGame();
		// showAlertDialog returns 123 at once. The 7 is the Lua function handle that the positive
		// button later calls with CLICKED and then releases.
		assertEquals(123, adventure.showAlertDialog("Quit", "Leave the battle?", 7));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave the battle?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(TestSupport.awaitEngineCall("Cocos2dxLuaJavaBridge.callLuaFunctionWithString(7, CLICKED)"));
		assertNotNull(TestSupport.awaitEngineCall("Cocos2dxLuaJavaBridge.releaseLuaFunction(7)"));

		adventure.showMessageFromNative("Saved");
		idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		String store = "https://play.google.com/store/apps/details?id=com.syvitia.bravetrials";
		// A store link is opened in the store app's package. Any other URL gets a plain
		// ACTION_VIEW with no package, leaving the choice of handler to the system.
		adventure.DownLoadApkFromWeb(store);
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(store, view.getDataString());
		assertEquals("com.android.vending", view.getPackage());
		adventure.DownLoadApkFromWeb("http://res.publisher-a.example/bravetrials.apk");
		view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertNull(view.getPackage());

		assertEquals("1", adventure.GetChannelId());
		assertEquals("3", adventure.GetSubVersion());
		assertEquals("http://res.publisher-a.example/android/", adventure.GetRcsDownLoadUrl());

		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
		// The check reads the process list on each call, so changing the same object's importance
		// to cached turns the answer to false.
		assertTrue(adventure.isAppOnForeground());
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		assertFalse(adventure.isAppOnForeground());

		adventure.RemoveCocosActivityBgImageView();
		assertNull(Cocos2dxActivity.sBgImageView);
		assertEquals(0, Cocos2dxActivity.sFrameLayout.getChildCount());

		// RestartGame starts the update screen, finishes the game and clears adventure.THIS, so a
		// second call, with no instance left, starts nothing.
		adventure.RestartGame();
		assertEquals(rcsUpdateActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
		assertNull(adventure.THIS);
		adventure.RestartGame();
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void connectivityChangesReachTheGame() throws Exception {
		adventure game = startGame();
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		// First a connected Wi-Fi network, then no active network; each broadcast must become the
		// matching WifiReceiver engine call.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertNotNull(TestSupport.awaitEngineCall("WifiReceiver.connected"));
		shadowOf(cm).setActiveNetworkInfo(null);
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertNotNull(TestSupport.awaitEngineCall("WifiReceiver.disConnected"));
	}

	@Test
	public void promotionOncePerDayUnlessTheAppIsInstalled() throws Exception {
		// Every offered package is installed, so the first request finds nothing to show and
		// starts no screen.
		GameEndpoints.publishOffers(OFFERS);
		adventure game = startGame();
		for (String[] offer : OFFERS) {
			PackageInfo info = new PackageInfo();
			info.packageName = offer[1];
			shadowOf(game.getPackageManager()).installPackage(info);
		}
		// asked counts the promotion requests logged so far, so the checks below see only this
		// test's own requests.
		int asked = GameEndpoints.promotions.size();
		adventure.appPromotionIGG("login");
		// The request goes out on a thread of its own; the installed app is found once it is answered.
		assertTrue(TestSupport.waitUntil(() -> !ShadowLog.getLogsForTag("====已经安装此应用=====").isEmpty()));
		assertEquals(asked + 1, GameEndpoints.promotions.size());
		assertEquals("login", GameEndpoints.promotions.get(asked).get("action"));
		assertNull("the offered app is installed", shadowOf(game).getNextStartedActivity());

		for (String[] offer : OFFERS) {
			shadowOf(game.getPackageManager()).deletePackage(offer[1]);
		}
		// With the apps removed, the offer screen starts, and LAST_REQUEST_DATE is set to today's
		// date, which holds back a second request that day.
		adventure.appPromotionIGG("login");
		assertTrue(TestSupport.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null
				&& adventure.getStringDate().equals(PreferenceManager.getDefaultSharedPreferences(game).getString("LAST_REQUEST_DATE", null))));
		Intent offer = shadowOf(game).getNextStartedActivity();
		assertEquals(AppPromotinActivity.class.getName(), offer.getComponent().getClassName());
		int id = offer.getIntExtra("id", 0);
		assertEquals("http://promo.example/app-install/img/" + id + ".png", offer.getStringExtra("image"));
		assertEquals("market://details?id=" + offer.getStringExtra("targetapp"), offer.getStringExtra("clickurl"));
		// A third call on the same day sends nothing: the count stays two above asked.
		adventure.appPromotionIGG("login");
		idle();
		assertEquals("once a day", asked + 2, GameEndpoints.promotions.size());

		// The offer screen loads its picture off the main thread, hence the wait for a drawable.
		// Close reports the offer's id with action close and finishes the screen.
		AppPromotinActivity screen = Robolectric.buildActivity(AppPromotinActivity.class, offer).setup().get();
		ImageView image = screen.findViewById(R.id.imageBg);
		assertTrue(TestSupport.waitUntil(() -> image.getDrawable() != null));
		screen.findViewById(R.id.downLoadBtn).performClick();
		assertEquals(offer.getStringExtra("clickurl"), shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.closeBtn).performClick();
		assertTrue(TestSupport.waitUntil(() -> GameEndpoints.promotions.size() > asked + 2));
		Map<String, String> close = GameEndpoints.promotions.get(asked + 2);
		assertEquals("close", close.get("action"));
		assertEquals(String.valueOf(id), close.get("id"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void slowServersDoNotHoldTheScreens() throws Exception {
		GameEndpoints.publishOffers(new String[] { "3", "com.qualelio.harbour", "6A1B9A" });
		adventure game = startGame();
		// Both counts are taken before the latch is set, so the equalities below prove nothing was
		// answered while the servers were held.
		int launched = GameEndpoints.launches.size();
		int asked = GameEndpoints.promotions.size();
		// The servers answer only once released: the splash's statistic, the day's promotion and
		// the offer's close report have each gone out on a thread of their own meanwhile.
		GameEndpoints.hold = new CountDownLatch(1);
		Robolectric.buildActivity(SplashActivity.class).setup();
		adventure.appPromotionIGG("login");
		assertEquals(launched, GameEndpoints.launches.size());
		assertEquals(asked, GameEndpoints.promotions.size());
		// Releasing the latch lets the held requests finish, and the promotion answer then starts
		// the offer screen.
		GameEndpoints.hold.countDown();
		assertTrue(TestSupport.waitUntil(() -> GameEndpoints.launches.size() > launched && shadowOf(game).peekNextStartedActivity() != null));

		AppPromotinActivity screen = Robolectric.buildActivity(AppPromotinActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// A new latch holds the close report: the screen finishes at once with the count
		// unchanged, and the report arrives only after release.
		GameEndpoints.hold = new CountDownLatch(1);
		screen.findViewById(R.id.closeBtn).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(asked + 1, GameEndpoints.promotions.size());
		GameEndpoints.hold.countDown();
		assertTrue(TestSupport.waitUntil(() -> GameEndpoints.promotions.size() > asked + 1));
	}
}
