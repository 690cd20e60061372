/*
 * Shows the feedback menu screen, finds its views by resource name at runtime and sends each tap
 * to a dialog or activity. Leaving by the back image or by any key closes the shared
 * TransportSession and clears the login flag, then finishes with RESULT_CANCELED. setLayout sizes
 * and places each image from fixed design numbers through Util.
 */
package com.qualelio.android.feedback.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualelio.android.feedback.common.Util;
import com.qualelio.android.feedback.net.TransportSession;
import com.qualelio.android.feedback.object.ViewMargin;
import com.qualelio.android.feedback.object.ViewSize;
import com.qualelio.android.feedback.service.FeedbackLogin;

public class FeedbackMainActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private ImageView ticketNew;
	private ImageView ticketList;
	private ImageView forum;
	private ImageView faq;
	private ViewId viewId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up by name, so the layout must be named feedback_main in the app package; ViewId
		// and findViewById run after this so the inflated views exist.
		setContentView(getResources().getIdentifier("feedback_main", "layout",
				Util.getPackageName(this)));
		viewId = new ViewId(this);
		back = (ImageView) findViewById(viewId.getBackId());
		ticketNew = (ImageView) findViewById(viewId.getTicketNewId());
		ticketList = (ImageView) findViewById(viewId.getTicketListId());
		forum = (ImageView) findViewById(viewId.getForumId());
		faq = (ImageView) findViewById(viewId.getFaqId());
		back.setOnClickListener(this);
		ticketNew.setOnClickListener(this);
		ticketList.setOnClickListener(this);
		forum.setOnClickListener(this);
		faq.setOnClickListener(this);
		// Runs after the fields above are assigned because it lays out those same views.
		setLayout();

	}

	/**
	 * Each tap is checked against every id in turn with separate ifs; after the back branch calls
	 * finish, the following checks still run.
	 */
	public void onClick(View view) {
		if (view.getId() == viewId.getBackId()) {
			// Clears the static session and the FeedbackLogin flag so that other code sees no open
			// login after this screen closes.
			if (TransportSession.sSession != null) {
				TransportSession.sSession.close();
				TransportSession.sSession = null;
			}
			FeedbackLogin.isLoginBoolean = false;
			setResult(RESULT_CANCELED);
			finish();
		}
		if (view.getId() == viewId.getFaqId()) {
			FAQDialog faqDialog = new FAQDialog(this);
			faqDialog.show();
		}
		if (view.getId() == viewId.getForumId()) {
			ForumDialog forumDialog = new ForumDialog(this);
			forumDialog.show();
		}
		if (view.getId() == viewId.getTicketListId()) {
			TicketListDialog replyInquiresDialog = new TicketListDialog(this);
			replyInquiresDialog.show();
		}
		if (view.getId() == viewId.getTicketNewId()) {
			Intent newTicketIntent = new Intent(this, TicketNewActivity.class);
			startActivityForResult(newTicketIntent, 0);
		}
	}

	/**
	 * Reacts to every key, not only Back, and finishes the activity before passing the event on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (TransportSession.sSession != null) {
			TransportSession.sSession.close();
			TransportSession.sSession = null;
		}
		FeedbackLogin.isLoginBoolean = false;
		setResult(RESULT_CANCELED);
		finish();
		return super.onKeyDown(keyCode, event);

	};

	/**
	 * Arguments are width, height, then left, top, right and bottom margins. The four buttons
	 * share a 314 by 91 size and step down 126 in top margin (334, 460, 586, 712), leaving 35
	 * between them.
	 */
	private void setLayout() {
		ImageView titleImageView = (ImageView) findViewById(viewId.getTitleId());
		titleImageView.setLayoutParams(getLayoutParams(titleImageView, 266, 64,
				0, 40, 0, 0, RelativeLayout.CENTER_HORIZONTAL));

		back.setLayoutParams(getLayoutParams(back, 88, 88, 0, 18, 15, 0,
				RelativeLayout.ALIGN_PARENT_RIGHT));

		ImageView servicePhoneImageView = (ImageView) findViewById(viewId
				.getServicephoneId());
		servicePhoneImageView.setLayoutParams(getLayoutParams(
				servicePhoneImageView, 367, 33, 0, 215, 0, 0,
				RelativeLayout.CENTER_HORIZONTAL));

		ticketNew.setLayoutParams(getLayoutParams(ticketNew, 314, 91, 0, 334,
				0, 0, RelativeLayout.CENTER_HORIZONTAL));
		ticketList.setLayoutParams(getLayoutParams(ticketList, 314, 91, 0, 460,
				0, 0, RelativeLayout.CENTER_HORIZONTAL));
		forum.setLayoutParams(getLayoutParams(forum, 314, 91, 0, 586, 0, 0,
				RelativeLayout.CENTER_HORIZONTAL));
		faq.setLayoutParams(getLayoutParams(faq, 314, 91, 0, 712, 0, 0,
				RelativeLayout.CENTER_HORIZONTAL));
	}

	/**
	 * Converts the design size and margins with Util, adds one RelativeLayout rule and sets the
	 * params on the view. It also returns them, so each caller's own setLayoutParams sets the same
	 * object again.
	 */
	private RelativeLayout.LayoutParams getLayoutParams(ImageView view, int width, int height,
			int mL, int mT, int mR, int mB, int rule) {
		ViewSize vs = Util.getViewSize(FeedbackMainActivity.this, width, height);
		ViewMargin vm = Util.getViewMargin(FeedbackMainActivity.this, mL, mT,
				mR, mB);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vs.getWidth(), vs.getHeight());
		lp.setMargins(vm.getMarginLeft(), vm.getMarginTop(),
				vm.getMarginRight(), vm.getMarginBottom());
		lp.addRule(rule);
		view.setLayoutParams(lp);
		return lp;
	}

	/**
	 * Resolves the view ids once from their resource names; getIdentifier yields 0 for a missing
	 * name, and findViewById then returns null.
	 */
	private class ViewId {
		private int backId;
		private int ticketNewId;
		private int ticketListId;
		private int forumId;
		private int faqId;
		private int titleId;
		private int servicephoneId;

		/**
		 * The context supplies only the package name; the lookups use the enclosing activity's
		 * resources.
		 */
		public ViewId(Context context) {
			String packageName = Util.getPackageName(context);
			backId = getResources().getIdentifier("back", "id", packageName);
			ticketNewId = getResources().getIdentifier("ticketNew", "id",
					packageName);
			ticketListId = getResources().getIdentifier("ticketList", "id",
					packageName);
			forumId = getResources()
					.getIdentifier("forum", "id", packageName);
			faqId = getResources().getIdentifier("faq", "id", packageName);
			titleId = getResources()
					.getIdentifier("title", "id", packageName);
			servicephoneId = getResources().getIdentifier("servicephone", "id",
					packageName);
		}

		public int getBackId() {
			return backId;
		}

		public int getTicketNewId() {
			return ticketNewId;
		}

		public int getTicketListId() {
			return ticketListId;
		}

		public int getForumId() {
			return forumId;
		}

		public int getFaqId() {
			return faqId;
		}

		public int getTitleId() {
			return titleId;
		}

		public int getServicephoneId() {
			return servicephoneId;
		}
	}
}
