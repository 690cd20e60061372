/*
 * Stand-in for the cocos2d-x plug-in framework's IAPWrapper: it hands an IAP plug-in's pay result
 * to the game on the GL thread; here the game is the engine stand-in's NativeRecorder, which keeps
 * the call as IAPWrapper.nativeOnPayResult(<plug-in class, slash form>, ret, msg).
 */
package org.cocos2dx.plugin;

import org.cocos2dx.lib.NativeRecorder;

public class IAPWrapper {
	public static void onPayResult(AbstractIAP obj, final int ret, final String msg) {
		final String className = obj.getClass().getName().replace('.', '/');
		PluginWrapper.runOnGLThread(new Runnable() {
			public void run() {
				NativeRecorder.record("IAPWrapper.nativeOnPayResult", new Object[] { className, ret, msg });
			}
		});
	}
}
