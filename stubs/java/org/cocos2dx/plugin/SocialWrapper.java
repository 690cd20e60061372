/*
 * Stand-in for the cocos2d-x plug-in framework's SocialWrapper: a share plug-in's result goes to
 * the game on the engine's GL thread, here to the NativeRecorder, with the plug-in's class name in
 * slash form, e.g. SocialWrapper.nativeOnShareResult(org/cocos2dx/plugin/GoogleShare, 0, msg).
 */
package org.cocos2dx.plugin;

import org.cocos2dx.lib.NativeRecorder;

public class SocialWrapper {
	public static void onShareResult(final Object obj, final int code, final String msg) {
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String className = obj.getClass().getName().replace('.', '/');
				NativeRecorder.record("SocialWrapper.nativeOnShareResult", new Object[] { className, code, msg });
			}
		});
	}
}
