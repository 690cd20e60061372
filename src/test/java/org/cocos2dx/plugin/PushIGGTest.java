/*
 * Tests push registration and the device service against PushEndpoints, which records devices,
 * users and message states for each push host: IGG for platform 0 and M176 for platform 1. Every
 * test logs in through LoginIGG first, because registrations carry the session's IGG id. Requests
 * finish asynchronously, so callbacks append to lists and done() waits for and takes the first
 * result. The tests cover GCM registration and teardown, notification display and state marking,
 * GeTui client ids on M176, moving a device and setting message types, and failure paths.
 */
package org.cocos2dx.plugin;

import static com.syvitia.bravetrials.TestSupport.table;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.R;
import com.syvitia.bravetrials.SplashActivity;
import com.syvitia.bravetrials.TestSupport;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.bean.IGGMobileDeviceInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.sdk.push.IGGGeTuiPushNotification;
import com.syvitia.sdk.push.IGGGeTuiPushStorageService;
import com.syvitia.sdk.service.IGGMobileDeviceService;
import com.syvitia.util.LocalStorage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.NativeRecorder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.PushEndpoints;

@RunWith(AppTestRunner.class)
public class PushIGGTest {
	/**
	 * Host names that PushEndpoints keys its device, user and message records by.
	 */
	static final String IGG = "push.publisher-a.example";
	static final String M176 = "push.mobile.publisher-b.example";

	Activity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		System.loadLibrary("gamelogic");
		NativeRecorder.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test has a new application; the SDK's GCM push object lives as long as the process.
		Field instance = IGGGCMPushNotification.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Logs in on the platform (0 IGG, 1 M176) as the game does; the user's IGG id. */
	String login(String platformType) throws Exception {
		LoginIGG login = new LoginIGG(activity);
		login.configDeveloperInfo(table("platformType", platformType));
		login.doLogin();
		// Matching only the prefix up to the result code requires result 0 without depending on
		// the message text.
		assertNotNull(TestSupport.awaitEngineCall("LoginWrapper.nativeOnLoginResult(org/cocos2dx/plugin/LoginIGG, 0"));
		return IGGAccountSession.currentSession.getIGGId();
	}

	/**
	 * Scans the host's devices in order and returns the first whose field equals value, or null if
	 * none does. value must not be null, since equals is called on it. A device lacking the field
	 * never matches.
	 */
	static Map<String, String> device(String host, String field, String value) {
		for (Map<String, String> device : PushEndpoints.devices(host)) {
			if (value.equals(device.get(field))) {
				return device;
			}
		}
		return null;
	}

	/** The listener's result once the request is done. */
	static <T> T done(List<T> results) throws InterruptedException {
		// The assertion fails if no result arrives in time. remove(0) consumes the result, so one
		// list can serve several requests in turn, as the device service test does.
		assertTrue(TestSupport.waitUntil(() -> !results.isEmpty()));
		return results.remove(0);
	}

	@Test
	public void registerForDeviceRegistersTheGcmIdWithTheUserAndOnDestroyStops() throws Exception {
		String iggId = login("0");
		List<String> replies = new ArrayList<String>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Collects the status text that the GCM push object broadcasts under
				// BROADCAST_EXTRA_KEY.
				replies.add(intent.getStringExtra(IGGGCMPushNotification.BROADCAST_EXTRA_KEY));
			}
		};
		IGGGCMPushNotification.sharedInstance().registerReceiver(receiver);
		PushIGG push = new PushIGG(activity);
		push.configDeveloperInfo(table());
		push.registerForDevice(table());

		assertEquals(IGGSDKConstant.GCM_REGISTERED_SUCCESS_INFO, done(replies));
		Map<String, String> device = device(IGG, "iggid", iggId);
		assertEquals("YOUR_GAME_ID", device.get("g_id"));
		// The registration id saved locally in GCMInfo_file must match d_regid on the host. The
		// length check below rules out both sides being empty.
		assertEquals(new LocalStorage(activity, "GCMInfo_file").readString("registration_id"), device.get("d_regid"));
		assertTrue(device.get("d_regid").length() > 0);

		// Registration leaves a receiver for NOTIFICATION_ACTION on the application, and onDestroy
		// removes it.
		assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.syvitia.sdk.push.NOTIFICATION_ACTION")));
		PushIGG.onDestroy();
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.syvitia.sdk.push.NOTIFICATION_ACTION")));
		// A second onDestroy with nothing left registered must not throw.
		PushIGG.onDestroy();
	}

	@Test
	public void aGcmMessageShowsTheAppsNotificationIsMarkedArrivedAndOpeningItMarksItRead() throws Exception {
		String iggId = login("0");
		List<IGGError> results = new ArrayList<IGGError>();
		// Registers a known regid directly so the message queued next is addressed to this device.
		new IGGMobileDeviceService().registerDevice("gcm-device-2", iggId, "", results::add);
		assertTrue(done(results).isNone());
		String qid = PushEndpoints.queueMessage(IGG, "gcm-device-2", "Your castle is ready");
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(activity.getPackageName());
		// The message is delivered as an ordered broadcast in the app's own category, carrying the
		// text and the queue id that later state changes refer to.
		activity.sendOrderedBroadcast(gcm.putExtra("msg", "Your castle is ready").putExtra("m_qid", qid), null);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records service starts but does not run them, so the test builds
		// GCMIntentDemoService from the recorded intent and calls startCommand itself.
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(GCMIntentDemoService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GCMIntentDemoService.class, started).create().startCommand(0, 1);

		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		// The service works on the message for 16 s before it shows it.
		BooleanSupplier shown = () -> shadowOf(notifications).size() == 1 && "2".equals(PushEndpoints.messageState(qid));
		// Chaining waits with || lengthens the total time allowed for the service's delay, and it
		// stops at the first wait that succeeds.
		assertTrue(TestSupport.waitUntil(shown) || TestSupport.waitUntil(shown) || TestSupport.waitUntil(shown));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Brave Trials", shadowOf(notification).getContentTitle());
		assertEquals("Your castle is ready", shadowOf(notification).getContentText());
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());

		// Sending the notification's pending intent must open SplashActivity. Creating that
		// activity then moves the message to state "4".
		notification.contentIntent.send();
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, opened).create();
		assertTrue(TestSupport.waitUntil(() -> "4".equals(PushEndpoints.messageState(qid))));
	}

	@Test
	public void onM176GeTuiRegistersItsClientIdOnceAndMarksItsMessages() throws Exception {
		// Platform 1 routes registration to the M176 host through GeTui, so registerForDevice
		// needs no GCM setup.
		String iggId = login("1");
		new PushIGG(activity).registerForDevice(table());
		assertTrue(TestSupport.waitUntil(() -> device(M176, "iggid", iggId) != null));
		String clientId = device(M176, "iggid", iggId).get("d_regid");
		// The client id stored locally must equal the one registered on the host.
		assertEquals(clientId, new IGGGeTuiPushStorageService().currentRegId());

		String qid = PushEndpoints.queueMessage(M176, clientId, "Double gold today");
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, Activity.class);
		// Before the message arrives, the ActivityManager reports a task whose top activity
		// belongs to this app.
		shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		Intent message = new Intent("com.igexin.sdk.action.PUSH").setPackage(activity.getPackageName());
		// The payload is JSON bytes carrying only m_qid. The host must then report state "5" for
		// that message.
		activity.sendBroadcast(message.putExtra("action", 10001).putExtra("payload", ("{\"m_qid\":\"" + qid + "\"}").getBytes()));
		assertTrue(TestSupport.waitUntil(() -> "5".equals(PushEndpoints.messageState(qid))));

		// The same client id again is not registered again.
		List<IGGError> results = new ArrayList<IGGError>();
		// The device is removed on the host only. Re-initializing with the same IGG id therefore
		// finds the client id already stored, and must not register it again.
		new IGGMobileDeviceService().unregisterDevice(clientId, results::add);
		assertTrue(done(results).isNone());
		IGGGeTuiPushNotification.sharedInstance().uninitialize();
		IGGGeTuiPushNotification.sharedInstance().initialize(iggId);
		shadowOf(Looper.getMainLooper()).idle();
		// The check is that a request does not happen, so there is no condition to wait on, and a
		// fixed pause is used instead.
		Thread.sleep(300);
		assertNull(device(M176, "iggid", iggId));
	}

	@Test
	public void theDeviceServiceMovesTheDeviceSetsTheUserLoadsTypesAndUnregisters() throws Exception {
		String iggId = login("0");
		IGGMobileDeviceService service = new IGGMobileDeviceService();
		List<IGGError> results = new ArrayList<IGGError>();
		service.registerDevice("old-device-4", iggId, "", results::add);
		assertTrue(done(results).isNone());

		IGGMobileDeviceInfo info = new IGGMobileDeviceInfo();
		info.setD_regid("old-device-4");
		// Moving the registration replaces the old regid with new-device-4 on the host, and the
		// new device keeps the user's IGG id.
		service.updateRegisterDevice(info, "new-device-4", "", results::add);
		assertTrue(done(results).isNone());
		assertNull(device(IGG, "d_regid", "old-device-4"));
		assertEquals(iggId, device(IGG, "d_regid", "new-device-4").get("iggid"));

		service.updateUser("1,3", results::add);
		assertTrue(done(results).isNone());
		// The type list is stored on the user as given, as the mt_ids string "1,3".
		assertEquals("1,3", PushEndpoints.user(IGG, "YOUR_GAME_ID", iggId).get("mt_ids"));

		PushEndpoints.setMessageTypes(IGG, "YOUR_GAME_ID", "1", "2", "3");
		List<String[]> types = new ArrayList<String[]>();
		// Errors are mapped to null, so a failed load makes assertArrayEquals fail instead of
		// hanging.
		service.loadMessageTypes((err, loaded) -> types.add(err.isNone() ? loaded : null));
		assertArrayEquals(new String[] { "1", "2", "3" }, done(types));

		service.unregisterDevice("new-device-4", results::add);
		assertTrue(done(results).isNone());
		assertNull(device(IGG, "d_regid", "new-device-4"));
	}

	@Test
	public void withNoNetworkLoadingTypesAndMarkingAMessageReportTheError() throws Exception {
		login("0");
		IGGMobileDeviceService service = new IGGMobileDeviceService();
		List<IGGError> errors = new ArrayList<IGGError>();
		// The FP family's push host is in no hosts file here, so its requests fail as with no network.
		IGGSDK.sharedInstance().setFamily(IGGSDKConstant.IGGFamily.FP);
		try {
			service.loadMessageTypes((err, loaded) -> errors.add(err));
			assertTrue(done(errors).isOccurred());
			service.markMessage("q-1", IGGMobileDeviceService.MESSAGE_STATE_OFFLINE_READ, (err, ok) -> errors.add(err));
			assertTrue(done(errors).isOccurred());
		} finally {
			IGGSDK.sharedInstance().setFamily(null);
		}
	}

	@Test
	public void unknownMessagesAndGamesWithoutTypesAreRefused() throws Exception {
		login("1");
		IGGMobileDeviceService service = new IGGMobileDeviceService();
		List<Boolean> marked = new ArrayList<Boolean>();
		// An unknown queue id is reported as not marked, with ok false.
		service.markMessage("no-such-message", IGGMobileDeviceService.MESSAGE_STATE_OFFLINE_READ, (err, ok) -> marked.add(ok));
		assertFalse(done(marked));

		List<IGGError> errors = new ArrayList<IGGError>();
		service.loadMessageTypes((err, loaded) -> {
			assertNull(loaded);
			errors.add(err);
		});
		// No message types are set for the game on M176 in this test, and the refusal arrives as a
		// BUSINESS error with loaded null.
		assertEquals(IGGError.Type.BUSINESS, done(errors).getType());
	}
}
