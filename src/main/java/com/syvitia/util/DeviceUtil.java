package com.syvitia.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.sdk.IGGSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device identifiers and values, and the local/UTC conversion of the session's expiry time
 * ("yyyy-MM-dd HH:mm:ss").
 */
public class DeviceUtil {
	private static final String TAG = "DeviceUtil";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * onRequestFinished runs on the worker thread. Post to the UI thread before touching views.
	 */
	public interface getAdvertisingIdListener {
		void onRequestFinished(String advertisingId);
	}

	/** The telephony device id where the app may read it, else the Android id; null when neither is usable. */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			// getDeviceId throws SecurityException without the phone-state permission. That case
			// falls back to the Android id.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			Log.w(TAG, "no telephony device id: " + e.getMessage());
		}
		if (id == null || id.equals("")) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Both sources pass the same FilterAnroidId check.
		return id == null || FilterAnroidId.IsInvalidAnroidId(id) ? null : id;
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any failure, including a missing Wi-Fi service or null connection info, gives null.
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			Log.w(TAG, "no wifi mac address: " + e.getMessage());
			return null;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// An unknown package gives "", not null.
			return "";
		}
	}

	public static String getCountryCode(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/** The device's offset from UTC in hours. */
	public static int getTimeZoneOffset() {
		// getRawOffset leaves out daylight saving, and integer division drops part hours: +5:30
		// gives 5 and -3:30 gives -3.
		return TimeZone.getDefault().getRawOffset() / 3600000;
	}

	public static String getDeviceSerial() {
		return Build.SERIAL;
	}

	/** The advertising id's info, or null when Google Play services can't give it. Blocks: not for the main thread. */
	public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
		try {
			// Throws on the main thread or when Play services are missing. Both cases give null.
			return AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (Exception e) {
			Log.w(TAG, "no advertising id: " + e.getMessage());
			return null;
		}
	}

	/** Fetches the advertising id on a worker thread and hands it (or null) to the listener there. */
	public static void getAdvertisingId(final getAdvertisingIdListener listener) {
		final Context context = IGGSDK.sharedInstance().getApplication();
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
				// The listener is called on this worker thread.
				listener.onRequestFinished(info == null ? null : info.getId());
			}
		}).start();
	}

	public static String localTimeToUTC(String localTime) {
		return convert(localTime, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
	}

	public static String UTCTimeToLocal(String utcTime) {
		return convert(utcTime, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
	}

	private static String convert(String time, TimeZone from, TimeZone to) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		// Locale.US keeps the digits ASCII.
		SimpleDateFormat in = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		in.setTimeZone(from);
		SimpleDateFormat out = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		out.setTimeZone(to);
		try {
			// For example, in UTC+8, localTimeToUTC turns a local 08:00:00 into 00:00:00 the same
			// day.
			Date date = in.parse(time);
			return out.format(date);
		} catch (ParseException e) {
			Log.w(TAG, "bad time: " + time);
			// Unparsable input comes back unchanged, not null.
			return time;
		}
	}
}
