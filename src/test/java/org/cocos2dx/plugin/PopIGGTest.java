/*
 * Checks that PopIGG.showWebView picks a page by its type entry and builds that page's URL from
 * the logged-in session. The test logs in through LoginIGG first because the URLs carry the
 * session's IGG id and access key. Types 1 and 5 must start WebViewActivity, which page() builds
 * so it can read the URL that was loaded. Types 2 to 4 must start no activity and instead show a
 * dialog holding a WebView over the game.
 */
package org.cocos2dx.plugin;

import static com.syvitia.bravetrials.TestSupport.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.TestSupport;
import com.syvitia.sdk.account.IGGAccountSession;

import java.net.URLEncoder;

import org.cocos2dx.lib.NativeRecorder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class PopIGGTest {

	/** The URL that the WebViewActivity started from the game loads. */
	static String page(Activity game) {
		// Idling the main looper runs any posted work that starts the activity.
		// getNextStartedActivity also consumes the intent it returns, so each call of page() reads
		// only the newest start.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the captured intent with setup runs create, start and resume, so the
		// WebView has loaded its URL before the content view's first child is read.
		Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void showWebViewOpensTheForumAndEventsPagesAndLoadsTheSupportPagesOfTheSession() throws Exception {
		TestSupport.server();
		NativeRecorder.clear();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Logged in as the game does, through the login plug-in.
		System.loadLibrary("gamelogic");
		LoginIGG login = new LoginIGG(game);
		login.configDeveloperInfo(table("platformType", "0"));
		login.doLogin();
		// awaitEngineCall blocks until the native login callback with result 0 is recorded, so
		// currentSession is set when the id and key are read below.
		assertEquals("LoginWrapper.nativeOnLoginResult(org/cocos2dx/plugin/LoginIGG, 0, 登录成功)",
				TestSupport.awaitEngineCall("LoginWrapper.nativeOnLoginResult"));
		String id = IGGAccountSession.currentSession.getIGGId();
		String key = IGGAccountSession.currentSession.getAccesskey();
		PopIGG pop = new PopIGG(game);

		// A url entry is passed, yet the expected forum URL holds only the game id and signed key,
		// so type 1 must ignore it.
		pop.showWebView(table("type", "1", "url", "ignored"));
		assertEquals("https://goto.gamesdk.example/game/forum/YOUR_GAME_ID?signed_key=" + key, page(game));

		// Each value is URL-encoded before it joins the query. Worked example: "s 1&x=2" becomes
		// "s+1%26x%3D2" (space to +, & to %26, = to %3D) and "c/9" becomes "c%2F9", so neither can
		// add query parameters of its own. The key is encoded as UTF-8 in the same way.
		pop.showWebView(table("type", "5", "serverId", "s 1&x=2", "characterId", "c/9"));
		assertEquals("https://events.example/events/?g_id=YOUR_GAME_ID&sid=s+1%26x%3D2&iggid=" + id + "&c_id=c%2F9&signed_key="
				+ URLEncoder.encode(key, "UTF-8"), page(game));

		// Live chat, payment live chat and service each show their page in a WebView in a dialog over the game.
		String chat = "https://goto.gamesdk.example/game/livechat/YOUR_GAME_ID";
		// uid and username both carry the IGG id, and game_info is empty.
		String user = "?signed_key=" + key + "&uid=" + id + "&username=" + id + "&game_info=";
		String[] pages = { chat + user, chat + "/payment" + user, "https://goto.gamesdk.example/game/service/YOUR_GAME_ID?mobile=1&login=1&signed_key="
				+ key + "&dev_ver=" + Build.MODEL + "&game_ver=1.0&l=" };
		// pages is indexed by type - 2, so type 2 expects the live chat, type 3 pages[1] (the
		// payment chat) and type 4 the service page.
		for (int type = 2; type <= 4; type++) {
			pop.showWebView(table("type", String.valueOf(type)));
			shadowOf(Looper.getMainLooper()).idle();
			// A null here proves that these types start no activity.
			assertNull(shadowOf(game).getNextStartedActivity());
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The WebView is expected as the first child of the dialog's android.R.id.custom
			// container.
			WebView view = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
			assertEquals(pages[type - 2], shadowOf(view).getLastLoadedUrl());
			// Dismissing each dialog keeps dialogs from stacking over the game across iterations.
			dialog.dismiss();
		}
	}
}
