/*
 * Stand-in for Google Cloud Messaging's client (Google Play services): registration makes a
 * registration id of its own for the app and sender, kept until unregister; getMessageType reads
 * a received GCM intent as the app's intent service sees it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static GoogleCloudMessaging sInstance;
	/** The device's registration, shared by every instance, as GCM keeps it for the app. */
	private static String sRegistrationId;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging();
		}
		return sInstance;
	}

	public String register(String senderId) throws IOException {
		if (senderId == null || senderId.length() == 0) {
			throw new IOException("INVALID_SENDER");
		}
		// No main-thread check or network call; the real register throws
		// IOException("MAIN_THREAD") on the main thread.
		synchronized (GoogleCloudMessaging.class) {
			if (sRegistrationId == null) {
				sRegistrationId = UUID.randomUUID().toString().replace("-", "");
			}
			return sRegistrationId;
		}
	}

	public void unregister() throws IOException {
		synchronized (GoogleCloudMessaging.class) {
			sRegistrationId = null;
		}
	}

	/** The kind of a received GCM broadcast; null for any other intent. */
	public String getMessageType(Intent intent) {
		if (!RECEIVE.equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	/** Done with GCM: the next getInstance makes a new client. */
	public void close() {
		synchronized (GoogleCloudMessaging.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
