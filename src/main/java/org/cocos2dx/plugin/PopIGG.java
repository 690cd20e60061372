/*
 * Serves as the pop interface for the plugin layer: most calls only log, while showWebView chooses
 * a page by numeric type and opens it on the main thread. Types 1 to 4 take a URL from the SDK's
 * URL bundle, and any other type builds an events query from cpInfo's serverId and characterId
 * plus the current session's ID and access key. The page then opens either in WebViewActivity or
 * in a WebView inside an AlertDialog. The constructor must receive an Activity, because it casts
 * the context and stores it in both mContext and the static THIS.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.syvitia.sdk.IGGURLBundle;
import com.syvitia.sdk.account.IGGAccountSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

public class PopIGG implements InterfacePop {

	private Activity mContext = null;

	private static final String TAG = "Pop";
	/**
	 * Bound to the main looper, so the UI work in showWebView runs on the UI thread whichever
	 * thread calls it.
	 */
	private Handler handler;
	
	/**
	 * Static reference to the Activity passed to the most recent constructor call.
	 */
	public static Activity THIS;

	public PopIGG(Context context) {
		mContext = (Activity) context;
		handler = new Handler(Looper.getMainLooper());
		THIS = (Activity) context;
		Log.d(TAG, "mContext:" + mContext);
		Log.d(TAG, "handler:" + handler);
		Log.d(TAG, "init");
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		Log.d(TAG, "configDeveloperInfo:" + cpInfo);
	}

	@Override
	public void showNotice(Hashtable<String, String> cpInfo) {
		Log.d(TAG, "showNotice:" + cpInfo);
	}

	@Override
	public void showWebView(Hashtable<String, String> cpInfo) {
		String weburl = cpInfo.get("url");

		// The "type" entry must hold an integer string; a missing or non-numeric value makes
		// parseInt throw before anything is shown.
		int type = Integer.parseInt(cpInfo.get("type"));
		if (type == 1) {
			weburl = IGGURLBundle.sharedInstance().forumURL();
		} else if (type == 2) {
			weburl = IGGURLBundle.sharedInstance().livechatURL();
		} else if (type == 3) {
			weburl = IGGURLBundle.sharedInstance().paymentLivechatURL();
		} else if (type == 4) {
			weburl = IGGURLBundle.sharedInstance().serviceURL();
		} else {
			// Reached for every type outside 1 to 4, such as 0 or 5; each value is URL-encoded so
			// it can sit in the query string.
			try {
				String serverId = URLEncoder.encode(cpInfo.get("serverId"),
						"UTF-8");
				String c_id = URLEncoder.encode(cpInfo.get("characterId"),
						"UTF-8");
				String iggid = URLEncoder.encode(IGGAccountSession
						.currentSession.getIGGId(), "UTF-8");
				String signed_key = URLEncoder.encode(IGGAccountSession
						.currentSession.getAccesskey(), "UTF-8");
				weburl = "https://events.example/events/?" + "g_id="
						+ "YOUR_GAME_ID" + "&" + "sid=" + serverId + "&" + "iggid="
						+ iggid + "&" + "c_id=" + c_id + "&" + "signed_key="
						+ signed_key;
			} catch (UnsupportedEncodingException e) {
				// On this path weburl keeps the raw "url" value read from cpInfo.
				Log.d(TAG, "igg UnsupportedEncodingException");
				e.printStackTrace();
			}
		}
		// Final copies are needed because the anonymous Runnable captures them.
		final String pageUrl = weburl;
		final int webviewType = type;
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Types 1 and 5 open in a dedicated activity, the rest in a plain WebView
				if (webviewType == 1 || webviewType == 5) {

					Intent intent = new Intent();
					intent.setClass(mContext, WebViewActivity.class);
					intent.putExtra("webviewurl", pageUrl);
					mContext.startActivity(intent);

				} else {

					// This WebView is shown in a dialog over the game; Back closes it.
					WebView wv = new WebView(mContext);
					wv.getSettings().setJavaScriptEnabled(true);

					wv.loadUrl(pageUrl);
					new AlertDialog.Builder(mContext).setView(wv).show();

					Log.d(TAG, "======WebView======" + pageUrl);

				}

			}
		});

	}

	@Override
	public void showExit() {
		Log.d(TAG, "showExit");

	}

	@Override
	public void closeExit() {
		Log.d(TAG, "closeExit");

	}

}
