/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: available when the Play services
 * package is installed on the device.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() { }

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Skips the real version check.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}
}
