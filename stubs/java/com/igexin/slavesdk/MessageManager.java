/*
 * Stand-in for GeTui's push SDK entry point (MessageManager): starting the service gives the
 * device a client id, made once and kept, and hands it to the app's receiver the way the SDK
 * does: a broadcast with ACTION whose "action" extra is 10002 and "clientid" the id. Messages
 * (action 10001, "payload") come in the same broadcast.
 */
package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class MessageManager {
	public static final String ACTION = "com.igexin.sdk.action.PUSH";
	public static final int GET_CLIENTID = 10002;

	private static final MessageManager sInstance = new MessageManager();
	private String clientId;

	public static MessageManager getInstance() {
		return sInstance;
	}

	public synchronized void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	/** The stand-in delivers nothing after the client id, so stopping has nothing to end. */
	public void stopService(Context context) {
	}
}
