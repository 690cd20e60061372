/*
 * Provides a single shared GeTui implementation of IIGGPushNotification. initialize saves the
 * given IGG id through IGGGeTuiPushStorageService when it differs from the stored one, then starts
 * the MessageManager service with the SDK application. The isInitialized flag makes repeat calls
 * do nothing until uninitialize stops the service and clears the flag.
 */
package com.syvitia.sdk.push;

import android.util.Log;

import com.igexin.slavesdk.MessageManager;
import com.syvitia.sdk.IGGSDK;

public class IGGGeTuiPushNotification implements IIGGPushNotification {
	protected static final String TAG = "IGGGeTuiPushNotification";
	private static IGGGeTuiPushNotification instance;
	private boolean isInitialized = false;
	/**
	 * Never reassigned in this class, so isSupported() always reports true.
	 */
	private boolean isSupported = true;

	public static IGGGeTuiPushNotification sharedInstance() {
		if (instance == null) {
			instance = new IGGGeTuiPushNotification();
		}
		return instance;
	}

	@Override
    public boolean isSupported() {
        return isSupported;
    }

    @Override
	public IIGGPushNotification initialize(String IGGID) {

		// The flag is set first, so even a call that fails later in this block leaves the instance
		// marked as initialized.
		if (!isInitialized) {
			isInitialized = true;
			IGGGeTuiPushStorageService serivce = new IGGGeTuiPushStorageService();
			String currentIGGId = serivce.currentIGGId();

			if (!IGGID.equals(currentIGGId)) {
				serivce.setIGGId(IGGID);
			}
			// 初始化个推服务
			MessageManager.getInstance().initialize(IGGSDK.sharedInstance().getApplication());

			Log.i(TAG, "GeTui server has registered");

		}
		return this;
	}
	
	@Override
	public void uninitialize()
	{
		if (isInitialized) {
			MessageManager.getInstance().stopService(IGGSDK.sharedInstance().getApplication());
			isInitialized = false;
		}		
	}

	@Override
	public void onDestroy() {
	}

	

	
}
