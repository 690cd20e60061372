/*
 * Opens a dialog with a WebView that loads GlobalVars.FORUMURL; the layout and views are looked up
 * by name in the app's package.
 */
package com.qualelio.android.feedback.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;

/** The game's forum page in a WebView. */
public class ForumDialog extends Dialog {
	public ForumDialog(Context context) {
		super(context, GlobalVars.dialogTheme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getContext gives the context the Dialog was built on, used here only to reach resources.
		Context context = getContext();
		String packageName = Util.getPackageName(context);
		setContentView(context.getResources().getIdentifier("feedback_forum", "layout", packageName));
		WebView webView = (WebView) findViewById(context.getResources().getIdentifier("webview", "id", packageName));
		// With this off, the forum page's scripts would not run.
		webView.getSettings().setJavaScriptEnabled(true);
		// links open in the dialog rather than in a browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(GlobalVars.FORUMURL);
		// The userFeedback view only closes the dialog.
		findViewById(context.getResources().getIdentifier("userFeedback", "id", packageName))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}
