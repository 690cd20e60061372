/*
 * Contract for an achievement plugin of PluginType 7: configure it, then show achievements.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceAchievement {
	public static int PluginType = 7;
	
	void showAchievement(Hashtable<String, String> cpInfo);
	
	/**
     * Config the product info
     */
	void configDeveloperInfo(Hashtable<String, String> cpInfo);
	
}
