/*
 * Contract for a coupon plugin of PluginType 6: configure it, then show coupons.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceCoupon {
	
public static int PluginType = 6;
	
	void showCoupon(Hashtable<String, String> cpInfo);
	
	/**
     * Config the product info
     */
	void configDeveloperInfo(Hashtable<String, String> cpInfo);
	
}
