/*
 * Redirects each received push intent to GCMIntentDemoService in this app's package, starts it
 * through startWakefulService, then marks the broadcast result OK. setComponent changes the
 * incoming intent itself and returns it.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvitia.sdk.push.IGGGcmBroadcastReceiver;

public class MyGCMBroadcastReceiver extends IGGGcmBroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("GcmBroadcastReceiver", "--------onReceive------");
			Log.i("Receiver service:", GCMIntentDemoService.class.getName());
			ComponentName comp = new ComponentName(context.getPackageName(),
			GCMIntentDemoService.class.getName());
			startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
