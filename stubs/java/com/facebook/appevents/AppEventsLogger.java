/*
 * Stand-in for the Facebook SDK's app events: activating and deactivating the app for a Facebook
 * app id (given, or the one FacebookSdk.sdkInitialize read), logged (tag "AppEventsLogger") as the
 * install/activation events the SDK would send; with no app id nothing is sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

public final class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private AppEventsLogger() { }

	public static void activateApp(Context context) {
		activateApp(context, FacebookSdk.getApplicationId());
	}

	public static void activateApp(Context context, String applicationId) {
		send(context, "activateApp", applicationId);
	}

	public static void deactivateApp(Context context) {
		send(context, "deactivateApp", FacebookSdk.getApplicationId());
	}

	private static void send(Context context, String event, String applicationId) {
		if (applicationId == null || applicationId.equals("")) {
			Log.w(TAG, event + ": no Facebook app id, nothing sent");
			return;
		}
		// Only logs; the real SDK sends these events to Facebook's servers.
		Log.i(TAG, event + " app id=" + applicationId + " package=" + context.getPackageName());
	}
}
