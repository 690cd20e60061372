/*
 * Stand-in for the cocos2d-x plug-in framework's Java host: it keeps the activity, runs tasks on
 * the engine's GL thread or the main thread, records the host's lifecycle calls in the
 * NativeRecorder, and hands activity results to the listener registered for the request code.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NativeRecorder;

public class PluginWrapper {
	public interface ActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	private static Activity sActivity;
	private static Handler sMainHandler;
	private static final Map<Integer, ActivityResultListener> sListeners = new HashMap<Integer, ActivityResultListener>();

	public static void init(Activity activity) {
		sActivity = activity;
		sMainHandler = new Handler(Looper.getMainLooper());
		NativeRecorder.record("PluginWrapper.init", new Object[] { activity.getClass().getName() });
	}

	public static Context getContext() {
		return sActivity;
	}

	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		NativeRecorder.record("PluginWrapper.onCreate", new Object[] { activity.getClass().getName() });
	}

	/**
	 * These lifecycle calls only record themselves in this stub; the framework's PluginWrapper
	 * passes them on to the plug-ins' registered listeners.
	 */
	public static void onResume() {
		NativeRecorder.record("PluginWrapper.onResume", null);
	}

	public static void onPause() {
		NativeRecorder.record("PluginWrapper.onPause", null);
	}

	public static void onStop() {
		NativeRecorder.record("PluginWrapper.onStop", null);
	}

	public static void onDestroy() {
		NativeRecorder.record("PluginWrapper.onDestroy", null);
	}

	public static void registerListenerWithCode(int requestCode, ActivityResultListener listener) {
		synchronized (sListeners) {
			sListeners.put(requestCode, listener);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ActivityResultListener listener;
		synchronized (sListeners) {
			listener = sListeners.get(requestCode);
		}
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void runOnGLThread(Runnable runnable) {
		Cocos2dxActivity.runOnGLThreadStatic(runnable);
	}

	public static void runOnMainThread(Runnable runnable) {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		sMainHandler.post(runnable);
	}
}
