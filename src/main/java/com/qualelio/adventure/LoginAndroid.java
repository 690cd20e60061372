/*
 * Gives native game code access to Android device details and to account login and registration.
 * Static getters read the device model, identifiers, IP and MAC addresses, network type, and game
 * and channel ids, mostly through the shared activity adventure.THIS. Login and registration each
 * run on a new thread with its own Looper. A callback stores the outcome in the static fields and
 * posts the matching native method to the UI thread. doRecentLogin first initialises QualelioLogin
 * with the game and channel ids, then replays the most recent saved login.
 */
package com.qualelio.adventure;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;

import com.qualelio.pwdlogin.service.LoginManager;
import com.qualelio.pwdlogin.service.LoginRecordObject;
import com.qualelio.pwdlogin.service.LoginRecordsManager;
import com.qualelio.pwdlogin.service.LoginResponse;
import com.qualelio.pwdlogin.service.RegManager;
import com.qualelio.pwdlogin.service.RegResponse;
import com.qualelio.pwdlogin.service.QualelioLogin;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class LoginAndroid {

	/**
	 * Written from worker threads by the login and registration callbacks, so they hold the
	 * outcome of whichever request reported last.
	 */
	static String name;
	static String id;
	
	static String uid;
	static String sess;
	static int error;
	static String errInfo;
	
	static String gameIdString = "";
	
	// 获取设备类型，例如"HTC Magic"
	public static String getDeviceType() {
		
		String model = "";
		Build build = new Build();
		model = build.MODEL;
		
		return model;
	}
	
	// 获取设备ID
	public static String getDeviceId() {
		return getDeviceId(adventure.THIS);
	}
	
	/**
	 * Picks the first usable identifier in a fixed order: IMEI, Android ID, SIM subscriber ID,
	 * Wi-Fi MAC address, then a time-plus-random string. Only that last fallback differs between
	 * calls.
	 */
	public static String getDeviceId(Activity act) {
		
		String deviceStr="";

		// 获取设备ID
		TelephonyManager tm = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
		deviceStr = tm.getDeviceId();
		if (deviceStr != null && !deviceStr.equals("")) {
			return deviceStr;
		}
		
		// 如果IMEI号返回空或null，则使用Android ID
		deviceStr = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The Android ID is used unless it is missing or equals this fixed value, which the code
		// treats as unusable.
		if (deviceStr != null && !"9774d56d682e549c".equals(deviceStr)) {
			return deviceStr;
		}
		
		// 如果Android ID无效，则使用SIM卡的provider ID
		deviceStr = getProviderId(act);
		if (deviceStr != null && !deviceStr.equals("")) {
			return deviceStr;
		}
		
		// 如果无法获取provider ID，则使用MAC地址
		deviceStr = getMacAddress(act);
		if (deviceStr != null && !deviceStr.equals("")) {
			return deviceStr;
		}
		
		// 以上均不可用时，使用当前时间加随机数
		Time now = new Time();
		now.setToNow();
		String currentTime = now.toString();
		// Math.random() * 10000.0 lies in [0, 10000), so ran is 1 to 10000; for example 0.12345
		// gives 1234 + 1 = 1235, appended straight after the time text.
		int ran = (int) (Math.random() * 10000.0) + 1;
		return currentTime + Integer.toString(ran);
	}
	
	public static String getIPAddress() {
		return getIPAddress(adventure.THIS);
	}
	
	/**
	 * Yields the dotted Wi-Fi address when there is one, otherwise the interface scan's result,
	 * which is an empty string when nothing is found.
	 */
	public static String getIPAddress(Activity act) {
		
		// 获取IP地址可以对用户的网络连接情况有一定了解
		String ipAddress = null;
		
		ipAddress = getWifiIpAddress(act);
		
		// A Wi-Fi manager with no connection still gives an info, but with address 0; that counts
		// as none, and the interface scan runs.
		if (ipAddress != null) {
			return ipAddress;
		}
		
		ipAddress = get3GIpAddress();
		
		return ipAddress;
	}
	
	/**
	 * Returns null rather than an empty string so that getIPAddress can tell the Wi-Fi path gave
	 * nothing.
	 */
	private static String getWifiIpAddress(Activity act) {
		
		String strIp = null;

	    WifiManager wifiManager = (WifiManager)act.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

	    if(wifiInfo != null && wifiInfo.getIpAddress() != 0) {
	    	//wifiInfo.getIpAddress()的返回值为一个32位数字.
	    	int ipAddress = wifiInfo.getIpAddress();
	    	strIp = intToIp(ipAddress);
	    }
		
		return strIp;
	}
	
	/**
	 * Returns the first non-loopback address of any interface, which may be IPv4 or IPv6 depending
	 * on enumeration order. A SocketException is logged and yields the empty string.
	 */
	private static String get3GIpAddress() {
		String strIp = "";
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						strIp = inetAddress.getHostAddress().toString();
						return strIp;
					}
				}
			}
		} catch (SocketException ex)
		{
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		
		return strIp;
	}
	
	public static String getMacAddress() {
		return getMacAddress(adventure.THIS);
	}
	
	public static String getMacAddress(Activity act) {
		
		String mac="";
		
		WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		if (wifi!=null) {
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		}
		return mac;
	}
	
	/**
	 * The first octet sits in the lowest byte, so bytes are read low to high; for example
	 * 0x0100A8C0 gives 192.168.0.1. The 0xFF mask after each shift drops sign-extended bits, so
	 * each octet is 0 to 255.
	 */
	private static String intToIp(int address) {
		return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF)
				+ "." + (address >> 24 & 0xFF);
	}
	
	// 获取设备的软件版本
	public static String getSoftVersion() {
		
		String softStr = Build.VERSION.RELEASE;
		
		return softStr;
	}
	
	// 获取网络连通方式，例如WIFI、MOBILE等
	public static String getNetworkType() {
		
		// A type name is returned only when the active network reports both isConnected and state
		// CONNECTED; otherwise the result is an empty string.
		ConnectivityManager cm = (ConnectivityManager) adventure.THIS.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm!=null) {
			NetworkInfo network = cm.getActiveNetworkInfo();
			if (network!=null && network.isConnected()) {
				if (network.getState() == NetworkInfo.State.CONNECTED) {
					return network.getTypeName();
				}
			}
		}
		return "";
	}
	
	// 获取SIM卡的provider ID，用于帮助识别用户
	public static String getProviderId() {
		return getProviderId(adventure.THIS);
	}
	
	public static String getProviderId(Activity act) {
	
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	/**
	 * A NumberFormatException from a null or non-numeric channel string propagates to the caller;
	 * getGameId, by contrast, has a default.
	 */
	public static int getChannelId() {
		String idStr = adventure.GetChannelId();
		Log.e("Gameid", "getChannelId id : " + idStr);
		int id = Integer.parseInt(idStr);
		return id;
	}
	
	/**
	 * Any parse failure, including a null id string, gives 82.
	 */
	public static int getGameId(){
		int id;
		try {
			id = Integer.parseInt(adventure.GetGameId());
		} catch (Exception e) {
			Log.e("Gameid", e.getMessage());
			id = 82;
		}
		return id;
	}
	
	// 使用用户名和密码登录
	private native static void onLoginSuccess(String uname, String uid, String sess);
	private native static void onLoginFail(int errcode, String errmsg);
	
	public static void loginWithUserName(final String userName, final String password) {
		
		Thread action = new Thread() {
			@Override
			public void run() {
				// Looper.prepare gives this worker a message queue before the request starts.
				// Looper.loop then keeps the thread running that queue after Login returns, so
				// messages posted to it can still be handled.
				Looper.prepare();
				Login(userName, password, false);
				Looper.loop();
			}
		};
		action.start();
	}
	
	// 注册用户
	private native static void onRegisterSuccess(String userName, String userId);
	private native static void onRegisterFail(int errcode, String errmsg);
	
	/**
	 * Uses the same threading as loginWithUserName and reports through onRegisterSuccess or
	 * onRegisterFail.
	 */
	public static void registerWithUserName(final String userName, final String password, final String confirm) {
		
		Thread action = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				RegManager regManager = new RegManager(adventure.THIS);
				
				regManager.doReg(userName, password, confirm, "yes", new RegResponse() {
					
					@Override
					public void regSuc(String name, String userId) {
						
						// Results are also kept in static fields; the runnable hands on this
						// request's own values, which a second overlapping request cannot overwrite.
						LoginAndroid.name = name;
						LoginAndroid.id = userId;
						
						Runnable action = new Runnable() {
							@Override
							public void run() {
								onRegisterSuccess(name, userId);
							}
						};
						adventure.THIS.runOnUiThread(action);
					}
					
					@Override
					public void regFail(int errCode, String errInfo) {
						LoginAndroid.error = errCode;
						LoginAndroid.errInfo = errInfo;
						
						Runnable action = new Runnable() {
							@Override
							public void run() {
								onRegisterFail(errCode, errInfo);
							}
						};
						adventure.THIS.runOnUiThread(action);
					}
				});
				
				Looper.loop();
			}
		};
		action.start();
	}
	
	// 获取最近登录结果
	static boolean hasRecord = false;
	/**
	 * getGameId and getChannelId are evaluated before init, so a bad channel id throws before
	 * anything else runs. The return value says only whether a saved record existed at call time.
	 * The login result arrives later through the native callbacks.
	 */
	public static boolean doRecentLogin() {
		QualelioLogin qualelioLoginInstance=QualelioLogin.getInstance();
		qualelioLoginInstance.init(getGameId(),getChannelId(),15000,adventure.THIS,false);
		
		// Read synchronously so the return value does not depend on when the worker runs; the
		// worker reads the record again by itself.
		hasRecord = new LoginRecordsManager(adventure.THIS).getRecentLoginRecord() != null;
		Thread action = new Thread() {
			
			@Override
			public void run() {
				
				Looper.prepare();
				LoginRecordsManager loginRecordsManager = new LoginRecordsManager(adventure.THIS);
				LoginRecordObject loginRecordObject = loginRecordsManager.getRecentLoginRecord();
				
				if (loginRecordObject != null) {
					String userName = loginRecordObject.getUserName();
					String pwd = loginRecordObject.getPwd();
					
					Login(userName, pwd, true);
					
					hasRecord = true;
				}
				
				Looper.loop();
			}
		};
		action.start();
		
		// hasRecord was set from the record before the thread started, so this is the real answer.
		return hasRecord;
	}
	
	/**
	 * Called on a worker thread that has a prepared Looper. The callback stores the result, then
	 * posts the native handler to the UI thread with values captured from this call. isRecent is
	 * true only for the replay from doRecentLogin.
	 */
	private static void Login(String userName, String password, boolean isRecent) {
		
		LoginManager loginManager = new LoginManager(adventure.THIS);
		
		loginManager.doLogin(userName, password, "yes", isRecent, new LoginResponse() {
			
			@Override
			public void loginSuc(String userName, String uid, String sess) {
				
				LoginAndroid.name = userName;
				LoginAndroid.uid = uid;
				LoginAndroid.sess = sess;
				
				Runnable action = new Runnable() {
					@Override
					public void run() {
						onLoginSuccess(userName, uid, sess);
					}
				};
				adventure.THIS.runOnUiThread(action);
			}
			
			@Override
			public void loginFail(int errCode, String errInfo) {
				LoginAndroid.error = errCode;
				LoginAndroid.errInfo = errInfo;
				
				Runnable action = new Runnable() {
					@Override
					public void run() {
						onLoginFail(errCode, errInfo);
					}
				};
				adventure.THIS.runOnUiThread(action);
			}
		});
	}
	
}
