/*
 * Shares one fixed link post (title, page link, image and description) through the Facebook share
 * dialog and reports the outcome to SocialWrapper. configDeveloperInfo has to run before share or
 * onActivityResult, because it initializes the SDK and creates the callback manager and dialog
 * that both of them use. share builds the description and shows the dialog on the main thread. The
 * dialog's result comes back through onActivityResult into the callback manager, which fires one
 * of three callbacks mapping success, error and cancel to codes 0, 1 and 2.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Hashtable;

public class SocialFacebook extends AbstractTrack implements PluginWrapper.ActivityResultListener {
	private final String TAG = "Share";
	private boolean isDebug = true;

	private Activity mContext = null;

	private final String contentTitle = "Brave Trials";
	private final String contentURL = "https://www.facebook.com/examplegamepage";
	private final String imageURL = "http://203.0.113.10/version/channels/c_701/bkgg.jpg";
	private final String contentDescription = "More than 5,000,000 downloads. Join us at Brave Trials and experience real-time anime-inspired combat like never before! Fast action, beautiful effects, jaw-dropping graphics, and deadly finishers!";

	private CallbackManager callbackmanager;
	private ShareDialog shareDialog;

	public SocialFacebook(Context context) {
		// The cast throws ClassCastException unless the context passed in is an Activity.
		mContext = (Activity) context;

		Log.d(TAG, "Facebook share init");
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		Log.d(TAG, "Facebook config");
		FacebookSdk.sdkInitialize(mContext);
		// Registers for request code 64207, so each share's result reaches the callback manager.
		PluginWrapper.registerListenerWithCode(64207, this);
		callbackmanager = CallbackManager.Factory.create();

		shareDialog = new ShareDialog(mContext);
		shareDialog.registerCallback(callbackmanager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				SocialWrapper.onShareResult(SocialFacebook.this, 0, "Facebook share success");
				logD("success:" + result);
			}

			@Override
			public void onError(FacebookException error) {
				SocialWrapper.onShareResult(SocialFacebook.this, 1, "Facebook share fail");
				logD("error:" + error);
			}

			@Override
			public void onCancel() {
				SocialWrapper.onShareResult(SocialFacebook.this, 2, "Facebook share cancel");
				logD("cancel");
			}
		});
	}

	@Override
	public void share(Hashtable<String, String> cpInfo) {
		logD("ShareFBInvite");
		// A missing "InviteCode" key leaves the plain description; for example, code "AB12"
		// appends a sentence quoting AB12.
		inviteCode = cpInfo.get("InviteCode");
		if (inviteCode != null)
			descriptionWithInviteCode = contentDescription + "Download the game now and enter the following Invite Code: " + inviteCode
					+ " to receive free Gems!";
		else
			descriptionWithInviteCode = contentDescription;
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				// When link content can't be shown, no dialog opens and SocialWrapper gets no
				// result for this call.
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(contentTitle).setContentDescription(descriptionWithInviteCode)
							.setContentUrl(Uri.parse(contentURL)).setImageUrl(Uri.parse(imageURL)).build();
					shareDialog.show(content);
				}
			}
		});
	}

	@Override
	public void setDebugMode(boolean debug) {
		// Only logD checks this flag; the Log.d calls in the constructor and configDeveloperInfo
		// log regardless.
		isDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "Facebook SDK: 4.0.1";
	}

	@Override
	public String getPluginVersion() {
		return "1.0";
	}

	private void logD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logD("onActivityResult->" + "requestCode:" + requestCode + "| resultCode:" + resultCode + "| data:" + data);
		callbackmanager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Written by share on the caller's thread and read later by the Runnable on the main thread,
	 * so each share call overwrites it.
	 */
	private String descriptionWithInviteCode;
	private String inviteCode;
}
