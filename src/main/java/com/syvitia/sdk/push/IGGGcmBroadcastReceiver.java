package com.syvitia.sdk.push;

import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * The app's GCM receiver extends this: it starts the GCM intent service holding a wake lock, and
 * IGGGCMIntentService releases it through completeWakefulIntent.
 */
public abstract class IGGGcmBroadcastReceiver extends WakefulBroadcastReceiver {
}
