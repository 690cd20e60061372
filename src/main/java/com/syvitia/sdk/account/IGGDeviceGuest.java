package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGSDK;

/**
 * The guest of this device: its identifier is the SDK's device register id ("gaid=..,mac=..,aid=..").
 */
public class IGGDeviceGuest implements IGGGuest {
	@Override
	public String getIdentifier() throws Exception {
		String id = IGGSDK.sharedInstance().getDeviceRegisterId();
		// getIdentifier refuses a missing or empty id. getReadableIdentifier returns it as is,
		// null included.
		if (id == null || id.equals("")) {
			throw new Exception("The device has no register id");
		}
		return id;
	}

	@Override
	public String getReadableIdentifier() {
		return IGGSDK.sharedInstance().getDeviceRegisterId();
	}
}
