/*
 * Stand-in for the GCM helper library's GCMRegistrar: the device and manifest checks, made against
 * the package manager.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GCMRegistrar {
	private GCMRegistrar() { }

	/** GCM needs the Google services framework on the device. */
	public static void checkDevice(Context context) {
		// No API level check here, unlike the real checkDevice.
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}
	}

	/** The app must define its own C2D_MESSAGE permission. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}
}
