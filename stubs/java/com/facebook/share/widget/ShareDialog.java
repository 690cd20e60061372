/*
 * Stand-in for the Facebook SDK's ShareDialog: show() hands the link to the Facebook app for a
 * result (request code 64207); that result, passed through the CallbackManager, reports cancel
 * (RESULT_CANCELED), an error (an "error" extra) or success (with the "postId" extra).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private static final int REQUEST_CODE = 64207;

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/** A link can always be shared (the web dialog stands in when the app is missing). */
	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.isAssignableFrom(contentType);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else if (data != null && data.getStringExtra("error") != null) {
					callback.onError(new FacebookException(data.getStringExtra("error")));
				} else {
					callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
				}
			}
		});
	}

	public void show(ShareLinkContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.facebook.katana");
		intent.setType("text/plain");
		intent.putExtra("title", content.getContentTitle());
		intent.putExtra("description", content.getContentDescription());
		intent.putExtra("link", String.valueOf(content.getContentUrl()));
		intent.putExtra("image", String.valueOf(content.getImageUrl()));
		// Without the Facebook app this throws ActivityNotFoundException; the real dialog falls
		// back to a web dialog.
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
