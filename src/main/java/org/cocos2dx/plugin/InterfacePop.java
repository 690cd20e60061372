package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfacePop {
	/**
	 * Type code 5; each plugin interface uses its own value.
	 */
	public static int PluginType = 5;
	
	void configDeveloperInfo(Hashtable<String, String> cpInfo);
	void showWebView(Hashtable<String, String> cpInfo);
	void showNotice(Hashtable<String, String> cpInfo);
	void showExit();
	void closeExit();
}
