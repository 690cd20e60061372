package com.qualelio.adventure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

	/** Whether the game activity's device has a connected network; false while no game runs. */
	public static boolean isConnected() {
		if (adventure.THIS == null) {
			return false;
		}
		// adventure.THIS is the only Context used here, so there is nothing to ask before it is
		// set.
		ConnectivityManager cm = (ConnectivityManager) adventure.THIS.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
