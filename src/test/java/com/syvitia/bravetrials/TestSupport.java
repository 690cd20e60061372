package com.syvitia.bravetrials;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.NativeRecorder;

import stubserver.StubServer;

/** What the tests share: the servers' stand-in, and waiting while the main looper runs. */
public final class TestSupport {
	private TestSupport() { }

	public static StubServer server() throws Exception {
		return StubServer.start();
	}

	/** A plug-in's parameters as the engine hands them: name, value, name, value... */
	public static Hashtable<String, String> table(String... pairs) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		// pairs must have an even length; a name with no value after it throws.
		for (int i = 0; i < pairs.length; i += 2) {
			table.put(pairs[i], pairs[i + 1]);
		}
		return table;
	}

	/** Runs the main looper until condition holds; false after ten seconds. */
	public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Wall-clock time, so the ten seconds cover work on background threads too. Each round
		// first runs whatever is queued on the main looper.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The first call that reached the game starting with prefix, running the main looper meanwhile; null if none came. */
	public static String awaitEngineCall(String prefix) throws InterruptedException {
		final String[] found = new String[1];
		waitUntil(() -> {
			try {
				// Each check passes 0 and leaves the waiting to waitUntil. An interrupt counts as
				// not found yet, and found[0] stays null if nothing matches within ten seconds.
				return (found[0] = NativeRecorder.await(prefix, 0)) != null;
			} catch (InterruptedException e) {
				return false;
			}
		});
		return found[0];
	}
}
