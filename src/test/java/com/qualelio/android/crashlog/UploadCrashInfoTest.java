/*
 * Tests crash-dump upload: dump writes one dump file into folder 12 under DUMPS. An upload then
 * starts either from the game's start or from a direct call to UploadCrashInfo.upload. The tests
 * watch the file and the crashes that GameEndpoints records, where a vanished file counts as sent.
 * tearDown empties every subfolder of DUMPS so no dump carries into the next test.
 */
package com.qualelio.android.crashlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualelio.adventure.GameActivityTest;
import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.GameEndpoints;

@RunWith(AppTestRunner.class)
public class UploadCrashInfoTest {
	static final File DUMPS = new File("/data/data/com.syvitia.bravetrials/dump");

	@After
	public void tearDown() {
		// Each folder's files are removed before the folder itself, because File.delete removes
		// only empty directories.
		for (File dir : DUMPS.listFiles()) {
			for (File file : dir.listFiles()) {
				file.delete();
			}
			dir.delete();
		}
	}

	private static File dump(String text) throws Exception {
		File dump = new File(DUMPS, "12/crash_1.dmp");
		dump.getParentFile().mkdirs();
		Files.write(dump.toPath(), text.getBytes("UTF-8"));
		return dump;
	}

	@Test
	public void theGamesStartPostsAWaitingDumpAndDeletesIt() throws Exception {
		TestSupport.server();
		File dump = dump("minidump 12");
		// Taking the index before the start lets get(before) read the record that this upload
		// added, even if earlier tests left crashes.
		int before = GameEndpoints.crashes.size();
		GameActivityTest.startGame();
		assertTrue(TestSupport.waitUntil(() -> !dump.exists()));
		Map<String, String> crash = GameEndpoints.crashes.get(before);
		assertEquals("Brave Trials", crash.get("app"));
		assertEquals("12", crash.get("version"));
		assertEquals("upload_dumpfile", crash.get("a"));
		assertEquals("minidump 12", crash.get("file"));
	}

	@Test
	public void aFailedUploadKeepsTheDump() throws Exception {
		File dump = dump("minidump 12");
		String server = System.getProperty("crashlog.server");
		// Nothing listens at this port.
		System.setProperty("crashlog.server", "127.0.0.1:9");
		try {
			new UploadCrashInfo().upload(RuntimeEnvironment.getApplication(), "bravetrials");
		} finally {
			System.setProperty("crashlog.server", server);
		}
		// No callback signals the failed attempt, so the test waits a fixed second before checking
		// that the dump is still there.
		Thread.sleep(1000);
		assertTrue(dump.exists());
		// the kept dump goes once the server answers
		TestSupport.server();
		new UploadCrashInfo().upload(RuntimeEnvironment.getApplication(), "bravetrials");
		assertTrue(TestSupport.waitUntil(() -> !dump.exists()));
	}
}
