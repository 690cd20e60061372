/*
 * Stores the caller's user, game and locale details in GlobalVars and opens the forum, FAQ, ticket
 * list or new-ticket screen on the given activity.
 */
package com.qualelio.android.feedback.control;

import android.app.Activity;
import android.content.Intent;

import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;

public class Feedback {
	private Activity activity;

	/**
	 * The fields are static, so a second Feedback replaces the first one's values; the dialogs
	 * opened later read dialogTheme as set here.
	 */
	public Feedback(Activity activity, int userid, String gid, String appId,
			int channelId, int serverId, String userName) {
		this.activity = activity;
		GlobalVars.appId = appId;
		GlobalVars.packageName = Util.getPackageName(activity);
		GlobalVars.dialogTheme = activity.getResources().getIdentifier(
				"fullScreen", "style", GlobalVars.packageName);
		GlobalVars.userid = userid;
		GlobalVars.gid = gid;
		GlobalVars.channelId = channelId;
		GlobalVars.serverId = serverId;
		GlobalVars.userName = userName;
		GlobalVars.language = activity.getResources().getConfiguration().locale.getLanguage();
	}

	public void doForum() {
		ForumDialog forumDialog = new ForumDialog(activity);
		forumDialog.show();
	}

	public void doFaq() {
		FAQDialog faqDialog = new FAQDialog(activity);
		faqDialog.show();
	}

	public void doTicketNew() {
		Intent newTicketIntent = new Intent(activity, TicketNewActivity.class);
		activity.startActivityForResult(newTicketIntent, 0);
	}

	public void doTicketList() {
		TicketListDialog replyInquiresDialog = new TicketListDialog(activity);
		replyInquiresDialog.show();
	}

}
