/*
 * Sends pop results back to native code on the GL thread, passing the caller's class name in
 * slash-separated form (for example org/cocos2dx/plugin/PopIGG) with a code and message.
 */
package org.cocos2dx.plugin;

public class PopWrapper {

	public static final int POP_SHOW_SUCCESS = 0;
	public static final int POP_SHOW_FAIL = 1;
	
	public static final String POP_SHOW_SUCCESS_STRING = "展示成功";
	public static final String POP_SHOW_FAIL_STRING = "展示失败";
	
	private static native void nativeOnPopResult(String className, int code, String msg);
	public static void onPopResult(final InterfacePop obj, final int code, final String msg)
    {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final String className = obj.getClass().getName().replace('.', '/');
                nativeOnPopResult(className, code, msg);
            }
        });
    }
}
