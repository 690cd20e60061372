/*
 * Contract for a PluginType 1 login plugin. It covers configuration, the floating-button
 * lifecycle, login, logout and account actions, anti-addiction and real-name calls, and resume and
 * pause hooks. It also declares getters for session, nickname, user id and user info, plus debug
 * and version calls. LoginWrapper's static result callbacks take an InterfaceLogin as their
 * source.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public abstract interface InterfaceLogin {
	public static int PluginType = 1;

	abstract public void configDeveloperInfo(Hashtable<String,String> devInfo);
    //固定浮标的包装接口
	abstract public void showFloatButton(Hashtable<String,String> devInfo);

	abstract public void createFloatButton(Hashtable<String, String> devInfo);

	abstract public void destroyFloatButton();

	abstract public void doSendMessage(Hashtable<String,String> devInfo);
	
	public abstract void doSdkRealNameRegister(Hashtable<String, String> devInfo);
	
	public abstract void onResume();
	
	public abstract void doPause();
	
	abstract public String getSession();

	abstract public String getNickName();

	abstract public String getUserId();

	abstract public void doSdkExit();

	abstract public void doSdkAntiAddictionQuery(Hashtable<String, String> devInfo);

	// Open the login interface
	abstract public void doLogin();

	abstract public void doLogout();

	abstract public void doUnregister();

	abstract public void doFriendList();

	abstract public void doBindAccount(Hashtable<String, String> devInfo);

	abstract public void doBBS();

	abstract public void doAccountManager();

	abstract public void setDebugMode(boolean isDebug);

	abstract public String getPluginVersion();

	abstract public String getSDKVersion();

	abstract public String getUserInfo();
}
