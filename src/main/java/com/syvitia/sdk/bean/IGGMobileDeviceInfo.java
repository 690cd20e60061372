package com.syvitia.sdk.bean;

/**
 * A device as the push service registers it: its push registration id.
 */
public class IGGMobileDeviceInfo {
	/**
	 * null until the push registration id is set.
	 */
	private String d_regid;

	public String getD_regid() {
		return d_regid;
	}

	public void setD_regid(String d_regid) {
		this.d_regid = d_regid;
	}
}
