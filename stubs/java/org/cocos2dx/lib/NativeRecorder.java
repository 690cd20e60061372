/*
 * Stand-in for the game engine's native side: the stand-in libgamelogic.so (stubs/native) and the
 * engine stand-ins hand every call that reaches the game to this recorder, which keeps and prints it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public final class NativeRecorder {
	private static final List<String> sCalls = new ArrayList<String>();

	private NativeRecorder() { }

	/** One call that reached the game, e.g. record("LoginWrapper.nativeOnLoginResult", args). */
	public static void record(String name, Object[] args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; args != null && i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		String text = call.append(')').toString();
		System.out.println("[engine] " + text);
		synchronized (sCalls) {
			sCalls.add(text);
			sCalls.notifyAll();
		}
	}

	public static List<String> calls() {
		synchronized (sCalls) {
			return new ArrayList<String>(sCalls);
		}
	}

	public static void clear() {
		synchronized (sCalls) {
			sCalls.clear();
		}
	}

	/** The first recorded call that starts with prefix, waiting up to timeoutMillis; null if none came. */
	public static String await(String prefix, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (sCalls) {
			while (true) {
				for (String call : sCalls) {
					if (call.startsWith(prefix)) {
						return call;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				sCalls.wait(left);
			}
		}
	}
}
