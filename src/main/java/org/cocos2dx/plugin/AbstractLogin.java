/*
 * Gives the InterfaceLogin calls listed here empty bodies, so a platform's login plug-in extends
 * this class and overrides only the calls its SDK offers. Any call it leaves alone, such as the
 * float button or exit calls, does nothing when the framework makes it.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * The base of the login plug-ins: the InterfaceLogin calls that a platform doesn't offer do nothing.
 */
public abstract class AbstractLogin implements InterfaceLogin {
	@Override
	public void showFloatButton(Hashtable<String, String> devInfo) {
	}

	@Override
	public void createFloatButton(Hashtable<String, String> devInfo) {
	}

	@Override
	public void destroyFloatButton() {
	}

	@Override
	public void doSendMessage(Hashtable<String, String> devInfo) {
	}

	@Override
	public void doSdkRealNameRegister(Hashtable<String, String> devInfo) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void doPause() {
	}

	@Override
	public void doSdkExit() {
	}

	@Override
	public void doSdkAntiAddictionQuery(Hashtable<String, String> devInfo) {
	}

	@Override
	public void doUnregister() {
	}

	@Override
	public void doFriendList() {
	}

	@Override
	public void doBBS() {
	}

	@Override
	public void doAccountManager() {
	}
}
