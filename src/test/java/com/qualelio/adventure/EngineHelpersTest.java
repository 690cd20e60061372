/*
 * Checks three helpers the game relies on: HtmlStringDivider's line breaking measured with an
 * engine Paint, UnZip's extraction into a folder, and GameConfigParser's reading of the bundled
 * config asset. Each test builds its own input and asserts only on returned values or written
 * files. The inputs are measured widths, a zip written to a temporary folder and a Robolectric
 * activity.
 */
package com.qualelio.adventure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxBitmap;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.syvitia.bravetrials.AppTestRunner;

@RunWith(AppTestRunner.class)
public class EngineHelpersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void divideStringSplitsOnBreaksAndWrapsAtTheLastSpaceThatFits() {
		Paint paint = Cocos2dxBitmap.newPaint("sans-serif", 20, 1);
		// The widths come from measuring words with the same font and size passed to divideString,
		// so ceil("hello") lets one hello fit on a line but never two, and the spaceless
		// helloworld is cut into hello and world.
		int hello = (int) Math.ceil(paint.measureText("hello"));
		assertArrayEquals(new String[] { "hi", "hello", "hello", "hello", "hello", "world" },
				HtmlStringDivider.divideString("hi\nhello hello hello\nhelloworld", "sans-serif", hello, hello, 20));
		// Exactly three words fit, so the fourth, delta, wraps at the last space that fits.
		int three = (int) Math.ceil(paint.measureText("alpha beta gamma"));
		assertArrayEquals(new String[] { "alpha beta gamma", "delta" },
				HtmlStringDivider.divideString("alpha beta gamma delta", "sans-serif", three, three, 20));
		// A width of zero keeps every line whole.
		assertArrayEquals(new String[] { "hi", "hello hello hello" }, HtmlStringDivider.divideString("hi\nhello hello hello", "sans-serif", 0, 0, 20));
	}

	@Test
	public void divideStringChecksOnlyTheFirstLineAgainstFirstLineWidth() {
		Paint paint = Cocos2dxBitmap.newPaint("sans-serif", 20, 1);
		String line = "one two three four";
		int width = (int) paint.measureText(line) + 10;
		// width fits the whole line with 10 pixels to spare, while narrow holds only "one two", so
		// wrapping either line at narrow would split it.
		int narrow = (int) paint.measureText("one two");
		// The first line is wider than firstLineWidth, so it goes through the wrapping at width
		// (where it fits); the second, measured against width, is kept as it is.
		String[] lines = HtmlStringDivider.divideString(line + "\n" + line, "sans-serif", width, narrow, 20);
		assertArrayEquals(new String[] { line, line }, lines);
	}

	@Test
	public void unzipExtractsEntriesAndSkipsThoseOutsideTheFolder() throws Exception {
		File zip = tmp.newFile("lib.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("sub/"));
		out.putNextEntry(new ZipEntry("sub/libgamelogic.so"));
		out.write("so".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("../evil.txt"));
		out.write("x".getBytes("UTF-8"));
		out.close();
		File target = tmp.newFolder("out");

		// Unzip still returns true when it skips an entry. The ../ entry would land in the
		// temporary root, which is checked below to stay without it, and a zip that does not exist
		// gives false rather than an exception.
		assertTrue(UnZip.Unzip(zip.getPath(), target.getPath() + "/"));
		assertEquals("so", new String(Files.readAllBytes(new File(target, "sub/libgamelogic.so").toPath()), "UTF-8"));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		assertFalse(UnZip.Unzip(new File(tmp.getRoot(), "missing.zip").getPath(), target.getPath() + "/"));
	}

	@Test
	public void gameConfigParserReadsTheGameConfigAsset() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// GetInstance returns a shared parser, and SetActivity comes before ParseConfigFile so the
		// asset is read through that activity.
		GameConfigParser parser = GameConfigParser.GetInstance();
		parser.SetActivity(activity);
		parser.ParseConfigFile();

		assertEquals("1", parser.GetChannelId());
		assertEquals("com.syvitia.bravetrials", parser.GetPackageName());
		assertEquals("1", parser.GetMainVersion());
		assertEquals("1", parser.GetNetWorkFlag());
		assertTrue(parser.GetServerConfigUrl().startsWith("http://"));
		// The comment line naming G_GameLaunchStatConfigUrl is passed over; the real line sets it.
		assertEquals("http://stat.publisher-a.example/launch_stat.php", parser.GetStatUrl());
	}
}
