/*
 * Drives SocialFacebook and GoogleShare shares through to their reports to the game engine. Host
 * forwards activity results to PluginWrapper, so a result delivered with receiveResult reaches the
 * plug-in that started the share. shareResult then waits for the recorded
 * SocialWrapper.nativeOnShareResult call and clears the recorder, so each outcome is read fresh.
 * Installed packages are faked through the shadow package manager to select GoogleShare's path: an
 * image share, a text-only share, or an error dialog.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.cocos2dx.lib.NativeRecorder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class ShareTest {
	/** Hands its activity results to the plug-ins, as the game's activity does. */
	public static class Host extends Activity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Forwarding after super lets PluginWrapper route the result by request code to the
			// plug-in that started the share.
			PluginWrapper.onActivityResult(requestCode, resultCode, data);
		}
	}

	Host host;

	@Before
	public void setUp() {
		NativeRecorder.clear();
		host = Robolectric.buildActivity(Host.class).setup().get();
	}

	ShadowActivity.IntentForResult started() {
		// Idling runs the posted start first. The call returns null when nothing was started,
		// which the test without Play services relies on.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(host).getNextStartedActivityForResult();
	}

	static String shareResult() throws InterruptedException {
		String call = TestSupport.awaitEngineCall("SocialWrapper.nativeOnShareResult");
		// Clearing the recorder stops the next awaitEngineCall from matching this same report.
		NativeRecorder.clear();
		return call;
	}

	@Test
	public void facebookShareReportsSuccessErrorAndCancel() throws Exception {
		SocialFacebook facebook = new SocialFacebook(host);
		String report = "SocialWrapper.nativeOnShareResult(org/cocos2dx/plugin/SocialFacebook, ";
		Hashtable<String, String> invite = new Hashtable<String, String>();
		invite.put("InviteCode", "XY12");
		// Each row holds a result code, the result data and the expected report. RESULT_OK with a
		// postId reports 0, RESULT_OK with an error extra reports 1, and RESULT_CANCELED with no
		// data reports 2.
		Object[][] outcomes = {
				{ Activity.RESULT_OK, new Intent().putExtra("postId", "1_2"), report + "0, Facebook share success)" },
				{ Activity.RESULT_OK, new Intent().putExtra("error", "no network"), report + "1, Facebook share fail)" },
				{ Activity.RESULT_CANCELED, null, report + "2, Facebook share cancel)" } };
		for (Object[] outcome : outcomes) {
			facebook.configDeveloperInfo(new Hashtable<String, String>());
			facebook.share(invite);
			ShadowActivity.IntentForResult shared = started();
			assertEquals(64207, shared.requestCode);
			assertEquals("https://www.facebook.com/examplegamepage", shared.intent.getStringExtra("link"));
			// The InviteCode entry is placed at the end of the shared description.
			assertTrue(shared.intent.getStringExtra("description").endsWith("enter the following Invite Code: XY12 to receive free Gems!"));
			// receiveResult delivers the result through Host.onActivityResult, as a real return
			// from the share screen would.
			shadowOf(host).receiveResult(shared.intent, (Integer) outcome[0], (Intent) outcome[1]);
			assertEquals(outcome[2], shareResult());
		}

		// Without an invite code the plain description goes; a second share in a row, with no new
		// configDeveloperInfo, reaches the game too.
		for (int i = 0; i < 2; i++) {
			// Passing an empty table means no InviteCode, so the description without the code is
			// expected.
			facebook.share(new Hashtable<String, String>());
			ShadowActivity.IntentForResult shared = started();
			assertTrue(shared.intent.getStringExtra("description").endsWith("deadly finishers!"));
			shadowOf(host).receiveResult(shared.intent, Activity.RESULT_CANCELED, null);
			assertEquals(report + "2, Facebook share cancel)", shareResult());
		}
	}

	void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// A PackageInfo holding only the package name is enough for the package manager to report
		// that package as installed.
		shadowOf(host.getPackageManager()).installPackage(info);
	}

	GoogleShare googleShare() throws Exception {
		GoogleShare google = new GoogleShare(host);
		google.configDeveloperInfo(new Hashtable<String, String>());
		File shot = new File(host.getCacheDir(), "screenshot_7.png");
		// The three bytes written here are compared with the copy that the share makes.
		Files.write(shot.toPath(), new byte[] { 1, 2, 3 });
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("imageName", shot.getPath());
		google.share(info);
		return google;
	}

	@Test
	public void googleShareStartsThePlusShareAndReportsItsResult() throws Exception {
		install("com.google.android.gms");
		install("com.google.android.apps.plus");
		String report = "SocialWrapper.nativeOnShareResult(org/cocos2dx/plugin/GoogleShare, ";
		// Unlike Facebook, there is no separate cancel report: RESULT_OK reports 0 and
		// RESULT_CANCELED reports 1.
		int[] results = { Activity.RESULT_OK, Activity.RESULT_CANCELED };
		String[] reports = { report + "0, Google share success)", report + "1, Google share fail)" };
		for (int i = 0; i < results.length; i++) {
			googleShare();
			ShadowActivity.IntentForResult shared = started();
			assertEquals(1, shared.requestCode);
			assertEquals("com.google.android.apps.plus", shared.intent.getPackage());
			assertEquals("image/*", shared.intent.getType());
			// The image is copied under the same name into getFilesDir, and that copy, not the
			// cache file, is attached as a file Uri.
			File copy = new File(host.getFilesDir(), "screenshot_7.png");
			assertEquals(Uri.fromFile(copy), shared.intent.getParcelableExtra(Intent.EXTRA_STREAM));
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
			assertTrue(shared.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://game.example"));
			shadowOf(host).receiveResult(shared.intent, results[i], null);
			assertEquals(reports[i], shareResult());
		}

		// The Play services version is declared on the application, where getSDKVersion reads it.
		Bundle meta = new Bundle();
		meta.putString("com.google.android.gms.version", "7571000");
		// The meta-data is set on the installed package's applicationInfo. getSDKVersion returns
		// the string as stored.
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData = meta;
		assertEquals("7571000", new GoogleShare(host).getSDKVersion());
	}

	@Test
	public void googleShareSendsTextAloneWithoutGooglePlusAndFailsWithoutPlayServices() throws Exception {
		// With Play services installed but not the Google+ package, the share goes as text/plain
		// with no image stream.
		install("com.google.android.gms");
		googleShare();
		ShadowActivity.IntentForResult shared = started();
		assertEquals("text/plain", shared.intent.getType());
		assertNull(shared.intent.getParcelableExtra(Intent.EXTRA_STREAM));

		// Once Play services are removed, no activity is started. Instead an alert is shown, and
		// clicking its positive button reports failure code 1.
		shadowOf(host.getPackageManager()).removePackage("com.google.android.gms");
		googleShare();
		assertNull(started());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign in with Google is not available.", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("SocialWrapper.nativeOnShareResult(org/cocos2dx/plugin/GoogleShare, 1, Google share fail)", shareResult());
	}
}
