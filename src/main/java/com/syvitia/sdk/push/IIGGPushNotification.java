package com.syvitia.sdk.push;

/**
 * A push service the SDK can use: GCM on the IGG platform, GeTui on M176 (see IGGPushNotification).
 */
public interface IIGGPushNotification {
	/**
	 * Whether this push service can be used on this device.
	 */
	boolean isSupported();

	IIGGPushNotification initialize(String IGGID);

	void uninitialize();

	void onDestroy();
}
