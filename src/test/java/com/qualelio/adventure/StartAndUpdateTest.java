/*
 * Runs the start path end to end. The splash screen sends a launch statistic and starts the update
 * screen, which reads a version file from the stub server and may fetch a release from the CDN. It
 * then either starts the game with version extras or shows a dialog. setUp and tearDown reset the
 * server's version file, the recorded calls, the device id, ResourceUpdateManager's static
 * instance, forceDownload and the tmpLib folder. The helper update waits past the logo for either
 * outcome.
 */
package com.qualelio.adventure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qualelio.adventure.resource_update.ResourceUpdateManager;
import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.R;
import com.syvitia.bravetrials.SplashActivity;
import com.syvitia.bravetrials.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.NativeRecorder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.GameEndpoints;
import stubserver.StubServer.Response;

@RunWith(AppTestRunner.class)
public class StartAndUpdateTest {
	/**
	 * The folder the update unpacks the library and data.json into; tearDown deletes it.
	 */
	static final String TMP_LIB = "/data/data/com.syvitia.bravetrials/tmpLib/";
	static final String IMEI = "351234567890123";

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		NativeRecorder.clear();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		// No version file by default; the tests that need one publish their own JSON.
		GameEndpoints.publishVersionFile(null);
		// Each start reads the CDN anew, as a new process would.
		Field manager = ResourceUpdateManager.class.getDeclaredField("resourceUpdateManager");
		manager.setAccessible(true);
		manager.set(null, null);
	}

	@After
	public void tearDown() {
		// forceDownload is static and would carry into the next test, so it is reset here.
		rcsUpdateActivity.forceDownload = false;
		rcsUpdateActivity.deleteDirectory(new File(TMP_LIB));
	}

	/** The update screen, run past its logo until it starts the game or shows a dialog. */
	static rcsUpdateActivity update(Intent intent) throws InterruptedException {
		// The dialog shown before the screen starts is kept, so a new one can be told apart by
		// identity.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		rcsUpdateActivity update = Robolectric.buildActivity(rcsUpdateActivity.class, intent).setup().get();
		// Advancing the clock by 1100 ms runs the logo's delayed step; the wait then covers the
		// version check done off the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		TestSupport.waitUntil(() -> shadowOf(update).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
		return update;
	}

	@Test
	public void splashSendsTheStatisticAndTheUpdateScreenStartsTheGame() throws Exception {
		int launched = GameEndpoints.launches.size();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The statistic goes out on a thread of its own.
		assertTrue(TestSupport.waitUntil(() -> GameEndpoints.launches.size() > launched));
		// The last launch record is this splash's, with its channel, version, device id and model.
		Map<String, String> stat = GameEndpoints.launches.get(GameEndpoints.launches.size() - 1);
		assertEquals("1", stat.get("channel"));
		assertEquals("4512", stat.get("version"));
		assertEquals(IMEI, stat.get("equdid"));
		assertEquals(Build.MODEL, stat.get("eqtype"));
		assertTrue(splash.isFinishing());

		Intent next = shadowOf(splash).getNextStartedActivity();
		// Only create runs at first, showing that the progress bar is not inflated until the
		// logo's time has passed.
		ActivityController<rcsUpdateActivity> controller = Robolectric.buildActivity(rcsUpdateActivity.class, next).create();
		rcsUpdateActivity update = controller.get();
		assertNull("the logo comes first", update.findViewById(R.id.progressBar1));
		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertNotNull(update.findViewById(R.id.progressBar1));
		Intent game = shadowOf(update).getNextStartedActivity();
		assertEquals(adventure.class.getName(), game.getComponent().getClassName());
		assertEquals("1", game.getStringExtra("channel_id"));
		assertEquals("1", game.getStringExtra("main_version"));
		assertEquals("0", game.getStringExtra("sub_version"));
		assertEquals(IMEI, game.getStringExtra("device_id"));

		Robolectric.buildActivity(adventure.class, game).setup();
		// Starting the game initialises the plugin wrapper with the activity and resumes it; the
		// two SDK log tags show that those SDKs started too.
		assertNotNull(TestSupport.awaitEngineCall("PluginWrapper.init(com.qualelio.adventure.adventure)"));
		assertNotNull(TestSupport.awaitEngineCall("PluginWrapper.onResume"));
		assertTrue(ShadowLog.getLogsForTag("AppsFlyer").get(0).msg.startsWith("launch app=com.syvitia.bravetrials"));
		assertTrue(ShadowLog.getLogsForTag("FacebookSdk").get(0).msg.startsWith("sdkInitialize"));

		// A new process on a device with no IMEI and the Android id that the code rejects: the
		// statistic carries the SIM's subscriber id.
		adventure.THIS = null;
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId(null);
		shadowOf(phone).setSubscriberId("460001234567890");
		Settings.Secure.putString(splash.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(TestSupport.waitUntil(() -> GameEndpoints.launches.size() > launched + 1));
		assertEquals("460001234567890", GameEndpoints.launches.get(GameEndpoints.launches.size() - 1).get("equdid"));
	}

	@Test
	public void versionFileNoticeAndNewerApk() throws Exception {
		// forceDownload makes the screen check the published version file rather than go by local
		// data.
		rcsUpdateActivity.forceDownload = true;
		// A notice in the version file is shown as a dialog; accepting it finishes the screen
		// without starting the game.
		GameEndpoints.publishVersionFile("{\"notice\":\"Down for maintenance until 10:00\"}");
		rcsUpdateActivity update = update(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Down for maintenance until 10:00", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(update.isFinishing());
		assertNull(shadowOf(update).getNextStartedActivity());

		String apk = "http://res.publisher-a.example/bravetrials-2.apk";
		// A MainVersion above the installed 1 brings up the download warning; accepting it opens
		// the apk link in the store app's package.
		GameEndpoints.publishVersionFile("{\"MainVersion\":\"2\",\"apk\":\"" + apk + "\"}");
		update = update(null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(update.getString(R.string.net_downloadapk_wanning), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(update).getNextStartedActivity();
		assertEquals(apk, store.getDataString());
		assertEquals("com.android.vending", store.getPackage());

		// The installed main version already: straight to the game.
		GameEndpoints.publishVersionFile("{\"MainVersion\":\"1\",\"apk\":\"" + apk + "\"}");
		update = update(null);
		assertEquals(adventure.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cdnUpdateFetchesTheLibraryThatTheGameLoads() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("libgamelogic.so"));
		out.write(Files.readAllBytes(Paths.get("target/native/libgamelogic.so")));
		out.close();
		// publishRelease serves the zip as release 1.3 and returns the CDN address that the
		// version file then names.
		String cdn = GameEndpoints.publishRelease("/android/so/", "1.3", Collections.singletonMap("libgamelogic.zip", zip.toByteArray()));
		rcsUpdateActivity.forceDownload = true;
		GameEndpoints.publishVersionFile("{\"MainVersion\":\"1\",\"cdn\":\"" + cdn + "\"}");

		rcsUpdateActivity update = update(null);
		Intent game = shadowOf(update).getNextStartedActivity();
		assertNotNull(game);
		assertTrue(new File(TMP_LIB + "data.json").exists());
		Robolectric.buildActivity(adventure.class, game).setup();
		// The game loads the library from tmpLib: the file matches the built one and appears in
		// this process's memory map.
		assertArrayEquals(Files.readAllBytes(Paths.get("target/native/libgamelogic.so")), Files.readAllBytes(Paths.get(TMP_LIB + "libgamelogic.so")));
		assertTrue(new String(Files.readAllBytes(Paths.get("/proc/self/maps"))).contains(TMP_LIB + "libgamelogic.so"));

		// The next start takes its versions from the data.json that the update wrote.
		rcsUpdateActivity.forceDownload = false;
		update = update(null);
		assertEquals("3", shadowOf(update).getNextStartedActivity().getStringExtra("sub_version"));
	}

	@Test
	public void noVersionFileOrAnEmptyCdnShowsTheDisconnectionDialog() throws Exception {
		rcsUpdateActivity.forceDownload = true;
		// No version file is published, so the check fails with the disconnection message.
		rcsUpdateActivity update = update(null);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(update.getString(R.string.net_disconnet_warnning), shadowOf(first).getMessage());

		// A cdn with no release behind it fails the same way; assertNotSame proves a second dialog
		// was shown.
		GameEndpoints.publishVersionFile("{\"MainVersion\":\"1\",\"cdn\":\"http://res.publisher-a.example/nothing/\"}");
		update = update(null);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		assertEquals(update.getString(R.string.net_disconnet_warnning), shadowOf(second).getMessage());
		assertNull(shadowOf(update).getNextStartedActivity());
	}

	/** A release's libgamelogic.zip: the stand-in library, and a readme with the given text. */
	static byte[] libraryZip(String readme) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("libgamelogic.so"));
		out.write(Files.readAllBytes(Paths.get("target/native/libgamelogic.so")));
		// The readme's text marks which release was unpacked, as a later check reads it from
		// tmpLib.
		out.putNextEntry(new ZipEntry("readme.txt"));
		out.write(readme.getBytes("UTF-8"));
		out.close();
		return zip.toByteArray();
	}

	@Test
	public void aLaterCheckInTheSameProcessReadsTheCdnAnew() throws Exception {
		rcsUpdateActivity.forceDownload = true;
		GameEndpoints.publishVersionFile("{\"MainVersion\":\"1\",\"cdn\":\"http://res.publisher-a.example/android/later/\"}");
		// The first update fails because the CDN folder is still empty.
		rcsUpdateActivity update = update(null);
		assertEquals(update.getString(R.string.net_disconnet_warnning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The CDN has the release when the player starts again: the failed read is not kept.
		GameEndpoints.publishRelease("/android/later/", "1.3", Collections.singletonMap("libgamelogic.zip", libraryZip("1.3")));
		update = update(null);
		assertNotNull(shadowOf(update).getNextStartedActivity());

		// A later release is fetched too, not the one the first update wrote.
		GameEndpoints.publishRelease("/android/later/", "1.4", Collections.singletonMap("libgamelogic.zip", libraryZip("1.4")));
		update = update(null);
		assertNotNull(shadowOf(update).getNextStartedActivity());
		assertEquals("1.4", new String(Files.readAllBytes(Paths.get(TMP_LIB + "readme.txt")), "UTF-8"));
		rcsUpdateActivity.forceDownload = false;
		// data.json now holds 1.4, so the sub version is 4.
		assertEquals("4", shadowOf(update(null)).getNextStartedActivity().getStringExtra("sub_version"));
	}

	@Test
	public void aStalledServerNeitherFreezesTheScreenNorHoldsTheDownload() throws Exception {
		// answer holds the version server's reply until the test releases it, for at most five
		// seconds; answered records whether the reply went out.
		CountDownLatch answer = new CountDownLatch(1);
		boolean[] answered = { false };
		TestSupport.server().route("localhost", "/truck/android_online/VersionSo.json", request -> {
			try {
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return null;
			}
			answered[0] = true;
			return Response.json("{\"MainVersion\":\"1\",\"cdn\":\"http://res.publisher-a.example/android/stalled/\"}");
		});
		// The CDN lists the library, then sends nothing for it.
		TestSupport.server().route("res.publisher-a.example", "/android/stalled/data.json", request -> Response.json(
				"{\"version\":\"1.3\",\"full_package\":1,\"files\":[{\"name\":\"libgamelogic.zip\",\"hash\":\"5e1f\",\"verify\":\"yes\"}]}"));
		// The library request sleeps 20 seconds and returns nothing, so the download stalls.
		TestSupport.server().route("res.publisher-a.example", "/android/stalled/5e1f", request -> {
			try {
				Thread.sleep(20000);
			} catch (InterruptedException e) {
			}
			return null;
		});
		rcsUpdateActivity.forceDownload = true;
		// The property points the version request at localhost; the previous value is put back in
		// finally.
		String host = System.setProperty("rcs.version.host", "localhost");
		try {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			rcsUpdateActivity update = Robolectric.buildActivity(rcsUpdateActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			// The progress bar appears while the version server is still held, showing that the
			// screen did not wait for it.
			assertNotNull(update.findViewById(R.id.progressBar1));
			assertFalse("the screen waited for the version server", answered[0]);
			answer.countDown();
			// Once released, the stalled download ends in the disconnection dialog rather than a
			// game start.
			assertTrue(TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
			assertEquals(update.getString(R.string.net_disconnet_warnning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertNull(shadowOf(update).getNextStartedActivity());
		} finally {
			System.setProperty("rcs.version.host", host);
		}
	}

	@Test
	public void anUnreadableDeviceIdStillStartsTheGame() throws Exception {
		// Without the phone-state permission the device id cannot be read, yet the game starts
		// with an empty device_id.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		Intent game = shadowOf(update(null)).getNextStartedActivity();
		assertEquals(adventure.class.getName(), game.getComponent().getClassName());
		assertEquals("", game.getStringExtra("device_id"));
	}
}
