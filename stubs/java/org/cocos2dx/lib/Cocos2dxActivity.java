/*
 * Stand-in for the cocos2d-x engine's activity: no renderer; a frame layout holding the background
 * image view, and one "GL" thread on which runOnGLThread runs its tasks in order.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxActivity extends Activity {
	public static FrameLayout sFrameLayout;
	public static ImageView sBgImageView;

	private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sFrameLayout = new FrameLayout(this);
		sBgImageView = new ImageView(this);
		sFrameLayout.addView(sBgImageView);
		setContentView(sFrameLayout);
	}

	public void runOnGLThread(Runnable runnable) {
		runOnGLThreadStatic(runnable);
	}

	/** The plug-in framework's way onto the same thread. */
	public static void runOnGLThreadStatic(final Runnable runnable) {
		sGLThread.execute(new Runnable() {
			public void run() {
				// Errors are logged and swallowed here; on the real GL thread they crash the app.
				try {
					runnable.run();
				} catch (Throwable t) {
					Log.e("Cocos2dxActivity", "GL thread task failed", t);
				}
			}
		});
	}
}
