/*
 * Picks the push implementation on every call: the GCM singleton when the SDK platform is IGG,
 * otherwise the GeTui singleton. The instance methods only forward to that choice, so a platform
 * change between calls switches the target.
 */
package com.syvitia.sdk.push;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;

public class IGGPushNotification {
	public static IIGGPushNotification getCurrent() {
		return  IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG ? IGGGCMPushNotification.sharedInstance() : IGGGeTuiPushNotification.sharedInstance();
	}

	public static IIGGPushNotification sharedInstance() {
		return getCurrent();
	}

	public boolean isSupported() {
		return getCurrent().isSupported();
	}

	public IIGGPushNotification initialize(String IGGID) {
		return getCurrent().initialize(IGGID);
	}
	
	public void uninitialize() {
		getCurrent().uninitialize();
	}
}
