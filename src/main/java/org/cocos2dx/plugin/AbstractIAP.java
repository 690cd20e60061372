package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * The base of the IAP plug-ins that the engine drives: it sets the plug-in up, lists the products
 * and pays for one; results go to the game through IAPWrapper.onPayResult.
 */
public abstract class AbstractIAP {
	public abstract void configDeveloperInfo(Hashtable<String, String> cpInfo);

	/**
	 * This returns nothing: the payment's outcome reaches the game only through
	 * IAPWrapper.onPayResult.
	 */
	public abstract void payForProduct(Hashtable<String, String> cpInfo);

	public abstract String getProducts();

	public abstract void setDebugMode(boolean debug);

	public abstract String getPluginVersion();

	public abstract String getSDKVersion();
}
