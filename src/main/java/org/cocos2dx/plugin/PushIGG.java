/*
 * Registers the device for push through the SDK, keeping the single notification object in a
 * static field shared across instances. Calling configDeveloperInfo triggers registration.
 * onDestroy releases that object and clears the field.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.push.IGGPushNotification;
import com.syvitia.sdk.push.IIGGPushNotification;

import java.util.Hashtable;

public class PushIGG extends AbstractPush {

	private static final String TAG = "PushIGG";
	private static IIGGPushNotification notification = null;
	/**
	 * Static, but reassigned by each constructor call; registerForDevice needs a constructor to
	 * have run first.
	 */
	private static Handler handler;

	public PushIGG(Context context) {
		Log.d("IGGPush", "init");
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		Log.d(TAG, "configDeveloperInfo:" + cpInfo);
		registerForDevice(cpInfo);
	}

	@Override
	public void registerForDevice(Hashtable<String, String> cpInfo) {
		Log.d(TAG, "registerForDevice:" + cpInfo);
		try {
			
			// The initialize call runs later on the main thread, so exceptions thrown inside run
			// are not caught by this try block.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					notification = IGGPushNotification.sharedInstance()
							.initialize(IGGAccountSession.currentSession.getIGGId());
				}
			});
			
		} catch (Exception e) {
			Log.d(TAG, "push service exception");
			e.printStackTrace();
		}
	}

	public static void onDestroy() {
		// Calls before registration completes, or repeated calls, do nothing.
		if (notification == null) {
			return;
		}
		notification.onDestroy();
		notification = null;
		
	}

}
