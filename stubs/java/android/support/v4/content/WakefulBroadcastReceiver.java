/*
 * Stand-in for the Android support library's WakefulBroadcastReceiver: starts a service holding a
 * partial wake lock, which the service releases through completeWakefulIntent when its work is done.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
	private static final Map<Integer, PowerManager.WakeLock> sWakeLocks = new HashMap<Integer, PowerManager.WakeLock>();
	private static int sNextId = 1;

	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (sWakeLocks) {
			// Unlike the support library, this stub never wraps the id back to 1 after overflow.
			int id = sNextId++;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName component = context.startService(intent);
			if (component == null) {
				return null;
			}
			PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + component.flattenToShortString());
			lock.setReferenceCounted(false);
			lock.acquire(60 * 1000);
			sWakeLocks.put(id, lock);
			return component;
		}
	}

	/** Releases the wake lock that startWakefulService took for intent; false if it holds none. */
	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		if (id == 0) {
			return false;
		}
		synchronized (sWakeLocks) {
			PowerManager.WakeLock lock = sWakeLocks.remove(id);
			if (lock != null) {
				lock.release();
			}
			return true;
		}
	}
}
