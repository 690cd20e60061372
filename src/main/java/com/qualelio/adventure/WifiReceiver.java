/*
 * Forwards connectivity changes to native code by posting connected or disConnected onto the
 * activity's GL thread after checking Connectivity.isConnected().
 */
package com.qualelio.adventure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WifiReceiver extends BroadcastReceiver {

	public static WifiReceiver THIS;
	public static String TAG= "adventure";
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Both native methods are static, so calling them through THIS does not depend on which
		// instance was stored.
		THIS = this;
		boolean isConnected = Connectivity.isConnected();
		if (isConnected)
		{
			// With no activity, the change is dropped rather than queued.
			if (adventure.THIS != null) {
				adventure.THIS.runOnGLThread( new Runnable()
				{
					public void run() 
					{
						THIS.connected();
					}
				});
			}
		}
		else
		{
			Log.e(TAG, "Network connection lost");
			if (adventure.THIS !=null) {
				adventure.THIS.runOnGLThread( new Runnable()
				{					
					public void run()
					{
						THIS.disConnected();
					}
				});
			}
		}
	}

    private static native void connected();
    private static native void disConnected();

}
