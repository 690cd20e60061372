/*
 * Stand-in for Google Play services' advertising id: one random id per device (kept in the app's
 * private preferences here, as Google Play services keeps it on the device).
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public final class AdvertisingIdClient {
	private AdvertisingIdClient() { }

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/** Blocks, as Google Play services' call does, so it refuses the main thread. */
	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		}
		// Per app: clearing app data gives a new id, unlike the real.
		SharedPreferences store = context.getSharedPreferences("google_ads_identifier", Context.MODE_PRIVATE);
		synchronized (AdvertisingIdClient.class) {
			String id = store.getString("adid", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				store.edit().putString("adid", id).commit();
			}
			return new Info(id);
		}
	}
}
