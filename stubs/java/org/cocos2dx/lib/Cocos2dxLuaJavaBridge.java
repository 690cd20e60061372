/*
 * Stand-in for the engine's Lua bridge: there is no Lua state; each call is handed to the
 * NativeRecorder so that runs and tests see what reached the script.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		NativeRecorder.record("Cocos2dxLuaJavaBridge.callLuaFunctionWithString", new Object[] { luaFunctionId, value });
		// Always 0 here, unlike the engine's native call, which returns the Lua function's result.
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		NativeRecorder.record("Cocos2dxLuaJavaBridge.releaseLuaFunction", new Object[] { luaFunctionId });
		return 0;
	}
}
