/*
 * Builds the HTTP endpoint for ad logs (ADXLogAPI) or login logs (loginLogAPI) from a data-center
 * value. Each case reads the family from the shared IGGSDK instance and picks between a
 * partner-stats host and a stats host when the family is FP.
 */
package com.syvitia.sdk.log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;

public class IGGLoggerHelper {
	
	/**
	 * The data center picks the region host, for example TW gives region2. Any value not listed
	 * falls through to the empty string set above. A null argument throws NullPointerException at
	 * the switch.
	 */
	public static String ADXLogAPI(IGGSDKConstant.IGGIDC idc) {
		String url = "";
		switch (idc) {
			case SND:
				if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
				}
				url = "http://region1.stats.example/adlog.php";
				break;
			case TW: 
				if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
					url = "http://region2.partner-stats.example/adlog.php";
				} else {
					url = "http://region2.stats.example/adlog.php";
				}
				break;
			case SG: 
				if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
					url = "http://region3.partner-stats.example/adlog.php";
				} else {
					url = "http://region3.stats.example/adlog.php";
				}
				break;
			case NL: 
				if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
					url = "http://region4.partner-stats.example/adlog.php";
				} else {
					url = "http://region4.stats.example/adlog.php";
				}
				break;
			// Data centers with no case leave url as the empty string, so callers get an empty
			// endpoint rather than an exception.
			default:
				break;
		}
		return url;
	}
	
	/**
	 * Same switch shape as ADXLogAPI, but it targets loginlog.php. All four listed data centers
	 * switch to the partner-stats host when the family is FP.
	 */
	public static String loginLogAPI(IGGSDKConstant.IGGIDC idc) {
		String url = "";
		switch (idc) {
			case SND:
				if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
					url = "http://region1.partner-stats.example/loginlog.php";
				} else {
					url = "http://region1.stats.example/loginlog.php";
				}
				break;
			case TW: 
				if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
					url = "http://region2.partner-stats.example/loginlog.php";
				} else {
					url = "http://region2.stats.example/loginlog.php";
				}
				break;
			case SG: 
				if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
					url = "http://region3.partner-stats.example/loginlog.php";
				} else {
					url = "http://region3.stats.example/loginlog.php";
				}
				break;
			case NL: 
				if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
					url = "http://region4.partner-stats.example/loginlog.php";
				} else {
					url = "http://region4.stats.example/loginlog.php";
				}
				break;
			default:
				break;
		}
		return url;
	}
}
