package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * The push plug-in's interface towards the game engine.
 */
public abstract class AbstractPush {
	public abstract void configDeveloperInfo(Hashtable<String, String> cpInfo);

	/**
	 * This takes the same kind of string table as configDeveloperInfo.
	 */
	public abstract void registerForDevice(Hashtable<String, String> cpInfo);
}
