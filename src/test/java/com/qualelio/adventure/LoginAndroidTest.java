/*
 * Checks LoginAndroid's static device getters and its login and register calls, with the activity
 * from GameActivityTest.startGame as context. The device test changes the phone, Wi-Fi and
 * connectivity shadows step by step and reads the getters after each change. The login test talks
 * to the stub server and reads each result back as an engine call that NativeRecorder recorded.
 */
package com.qualelio.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.TestSupport;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.cocos2dx.lib.NativeRecorder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class LoginAndroidTest {

	@Test
	public void deviceValuesForTheGame() throws Exception {
		adventure game = GameActivityTest.startGame();
		ShadowTelephonyManager phone = shadowOf(game.getSystemService(TelephonyManager.class));
		// The Wi-Fi info carries the MAC that the last device-id fallback and getMacAddress
		// return, and the address getIPAddress returns while on Wi-Fi.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.0.2.15"));
		shadowOf(game.getSystemService(WifiManager.class)).setConnectionInfo(wifi);

		// The device id: the IMEI, else the Android id unless it is the known bad one, else the
		// SIM's subscriber id, else the MAC address.
		phone.setDeviceId("351234567890123");
		assertEquals("351234567890123", LoginAndroid.getDeviceId());
		phone.setDeviceId(null);
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		assertEquals("a1b2c3d4e5f60718", LoginAndroid.getDeviceId());
		// The rejected Android id makes getDeviceId pass over it to the subscriber id.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		phone.setSubscriberId("460001234567890");
		assertEquals("460001234567890", LoginAndroid.getDeviceId());
		phone.setSubscriberId(null);
		assertEquals("0a:1b:2c:3d:4e:5f", LoginAndroid.getDeviceId());

		assertEquals("0a:1b:2c:3d:4e:5f", LoginAndroid.getMacAddress());
		assertEquals("192.0.2.15", LoginAndroid.getIPAddress());
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// getNetworkType returns the network's type name, which is set to MOBILE here by
		// reflection.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(cm).setActiveNetworkInfo(mobile);
		assertEquals("MOBILE", LoginAndroid.getNetworkType());
		// On mobile data the Wi-Fi info has no address: the address is one of the device's interfaces.
		shadowOf(game.getSystemService(WifiManager.class)).setConnectionInfo(ShadowWifiInfo.newInstance());
		String ip = LoginAndroid.getIPAddress();
		assertNotNull(ip, NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
		shadowOf(cm).setActiveNetworkInfo(null);
		// No active network gives an empty string, not null.
		assertEquals("", LoginAndroid.getNetworkType());
		ShadowBuild.setVersionRelease("4.4.2");
		ShadowBuild.setModel("GT-I9505");
		assertEquals("4.4.2", LoginAndroid.getSoftVersion());
		assertEquals("GT-I9505", LoginAndroid.getDeviceType());
		// The channel id comes from the extra startGame passed, returned as an int.
		assertEquals(1, LoginAndroid.getChannelId());
		// The update screen passes no game id; the code's own then stands.
		assertEquals(82, LoginAndroid.getGameId());
	}

	/**
	 * Waits for the first recorded call starting with prefix, then clears the recorder so the next
	 * wait cannot match the same call.
	 */
	private static String result(String prefix) throws InterruptedException {
		String call = TestSupport.awaitEngineCall(prefix);
		NativeRecorder.clear();
		return call;
	}

	@Test
	public void loginAndRegisterThroughTheLoginLibrary() throws Exception {
		TestSupport.server();
		GameActivityTest.startGame();
		// The nanoTime suffix keeps the first registration from being turned down as a name
		// already taken.
		String name = "hero" + System.nanoTime();
		LoginAndroid.registerWithUserName(name, "s3cret", "s3cret");
		assertTrue(result("LoginAndroid.onRegister").startsWith("LoginAndroid.onRegisterSuccess(" + name + ", "));
		// Reusing a name gives 2001; a password and confirmation that differ give 2002.
		LoginAndroid.registerWithUserName(name, "other", "other");
		assertTrue(result("LoginAndroid.onRegister").startsWith("LoginAndroid.onRegisterFail(2001, "));
		LoginAndroid.registerWithUserName(name + "x", "s3cret", "secret");
		assertTrue(result("LoginAndroid.onRegister").startsWith("LoginAndroid.onRegisterFail(2002, "));

		LoginAndroid.loginWithUserName(name, "wrong");
		assertEquals("LoginAndroid.onLoginFail(1002, wrong password)", result("LoginAndroid.onLogin"));
		LoginAndroid.loginWithUserName(name + "y", "s3cret");
		assertEquals("LoginAndroid.onLoginFail(1001, no such user)", result("LoginAndroid.onLogin"));
		LoginAndroid.loginWithUserName(name, "s3cret");
		String login = result("LoginAndroid.onLogin");
		// A success carries the name, a numeric id and a 32-character token.
		assertTrue(login, login.matches("LoginAndroid\\.onLoginSuccess\\(" + name + ", \\d+, \\w{32}\\)"));

		// The recent login replays the saved record.
		assertTrue("a saved record", LoginAndroid.doRecentLogin());
		assertTrue(result("LoginAndroid.onLogin").startsWith("LoginAndroid.onLoginSuccess(" + name + ", "));
	}
}
