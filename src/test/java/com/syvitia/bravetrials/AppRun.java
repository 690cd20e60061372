package com.syvitia.bravetrials;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.NativeRecorder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.qualelio.adventure.adventure;

/**
 * The start run, not a test (surefire runs it only when named: mvn -B -o test -Dtest=AppRun).
 * With the servers' stand-in up it launches SplashActivity as the launcher does, follows the
 * activities that each screen starts until adventure runs on the engine's stand-in, and prints each
 * screen's class and shown texts, then what reached the engine's recorder.
 */
@RunWith(AppTestRunner.class)
public class AppRun {
	@Test
	public void run() throws Exception {
		TestSupport.server();
		// The device's Android id, which every phone has.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		// Finds the manifest's launcher activity the way the home screen does.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(pkg, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		while (intent != null) {
			// Each started intent's activity is built and brought up to resumed, as the system
			// would do.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			print(activity);
			// Cleared so the loop ends unless this screen starts another one.
			intent = null;
			// The screen runs (its animations, its requests, ten seconds at most) until it starts the next one.
			for (int i = 0; i < 100 && intent == null && !(activity instanceof adventure); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
				intent = shadowOf(activity).getNextStartedActivity();
				if (intent != null) {
					System.out.println("[run] " + activity.getClass().getName() + " starts " + intent.getComponent().getClassName());
				} else if (i % 10 == 9) {
					print(activity);
				}
			}
		}
		System.out.println("[run] reached the engine:");
		for (String call : NativeRecorder.calls()) {
			System.out.println("[run]   " + call);
		}
	}

	private static void print(Activity activity) {
		List<String> texts = new ArrayList<String>();
		texts(activity.getWindow().getDecorView(), texts);
		// Only the latest dialog is read, and only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), texts);
		}
		System.out.println("[run] screen " + activity.getClass().getName() + " " + texts);
	}

	private static void texts(View view, List<String> into) {
		// Only views that are shown and hold text are listed; view groups are walked depth first.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), into);
		}
	}
}
