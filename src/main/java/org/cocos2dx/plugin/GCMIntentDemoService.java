package org.cocos2dx.plugin;

import com.syvitia.sdk.push.IGGGCMIntentService;

/**
 * The app's GCM intent service, started by MyGCMBroadcastReceiver: the SDK's IGGGCMIntentService
 * under a name of its own, with the no-argument constructor the system needs.
 */
public class GCMIntentDemoService extends IGGGCMIntentService {
	public GCMIntentDemoService() {
		// The string passed to the SDK's constructor is this service's own name.
		super("GCMIntentDemoService");
	}
}
