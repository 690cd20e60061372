package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * Base of the share plug-ins (GoogleShare, SocialFacebook): the calls the plug-in framework makes
 * on them.
 */
public abstract class AbstractTrack {

	public abstract void configDeveloperInfo(Hashtable<String, String> cpInfo);

	/**
	 * share returns nothing to the caller; its content comes as string key-value pairs.
	 */
	public abstract void share(Hashtable<String, String> cpInfo);

	public abstract void setDebugMode(boolean debug);

	public abstract String getSDKVersion();

	public abstract String getPluginVersion();
}
