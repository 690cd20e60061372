package com.qualelio.android.feedback.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog that the feedback screens share; each new instance replaces it with one
 * on the given context.
 */
public class CommonProgressDialog {
	public static ProgressDialog progressDialog;

	public CommonProgressDialog(Context context) {
		// Replaces the shared static dialog, so the one made by an earlier instance can no longer
		// be reached through this field.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
	}
}
