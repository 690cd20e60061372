package com.syvitia.sdk;

import com.syvitia.util.LocalStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the SDK remembers of this install: when the app first started and when a user last logged
 * in. The first start-up and the first login are posted as IGGSDK.Notification.FIRST_START_UP and
 * FIRST_LOGIN through IGGNotificationCenter.
 */
public class IGGAppProfile {
	public static final String storageName = "IGGSDK_app_profile";

	private static IGGAppProfile instance;

	public static IGGAppProfile sharedInstance() {
		if (instance == null) {
			instance = new IGGAppProfile();
		}
		return instance;
	}

	public void initialize() {
		// Every start is stamped. Only a start with no stored time posts FIRST_START_UP, so it
		// fires once per install.
		if (stamp("firstStartUpTime")) {
			IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification(IGGSDK.Notification.FIRST_START_UP));
		}
	}

	public void updateLastLoginTime() {
		// FIRST_LOGIN fires only when no login time was stored yet. The time is refreshed on every
		// login.
		if (stamp("lastLoginTime")) {
			IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification(IGGSDK.Notification.FIRST_LOGIN));
		}
	}

	/** Writes the current time under key; true when nothing was stored there before. */
	private boolean stamp(String key) {
		LocalStorage storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), storageName);
		// LocalStorage reads an unset key as "", which marks the first time. The new time is
		// written either way.
		boolean first = storage.readString(key).equals("");
		storage.writeString(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		return first;
	}
}
