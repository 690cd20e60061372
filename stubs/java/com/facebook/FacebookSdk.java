/*
 * Stand-in for the Facebook SDK's set-up: it reads the app id from the manifest's meta-data
 * "com.facebook.sdk.ApplicationId", as the SDK does, and logs (tag "FacebookSdk") the set-up.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class FacebookSdk {
	private static String sApplicationId;

	private FacebookSdk() { }

	public static synchronized void sdkInitialize(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			sApplicationId = info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.ApplicationId");
		} catch (PackageManager.NameNotFoundException e) {
			sApplicationId = null;
		}
		Log.i("FacebookSdk", "sdkInitialize app id=" + sApplicationId);
	}

	/** The app id that sdkInitialize found (for the other Facebook stand-ins); null before it or without one. */
	public static synchronized String getApplicationId() {
		return sApplicationId;
	}
}
