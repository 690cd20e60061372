/*
 * Stand-in for the AppsFlyer SDK (install and in-app event tracking): it keeps the dev key and the
 * app's user id, and logs (tag "AppsFlyer") the launch and each event it would send, with the
 * values given; without a dev key it sends nothing, as the SDK does.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static String sDevKey;
	private static String sAppUserId;

	private AppsFlyerLib() { }

	public static void setAppsFlyerKey(String key) {
		sDevKey = key;
	}

	public static void setAppUserId(String id) {
		sAppUserId = id;
	}

	public static void sendTracking(Context context) {
		send(context, "launch", null);
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		send(context, "event " + eventName, eventValues);
	}

	private static void send(Context context, String what, Map<String, Object> values) {
		if (sDevKey == null || sDevKey.equals("")) {
			Log.w(TAG, "no dev key: " + what + " not sent");
			return;
		}
		// Only logs; the real SDK sends these to its servers.
		Log.i(TAG, what + " app=" + context.getPackageName() + " key=" + sDevKey + " user=" + sAppUserId
				+ (values == null ? "" : " values=" + new TreeMap<String, Object>(values)));
	}
}
