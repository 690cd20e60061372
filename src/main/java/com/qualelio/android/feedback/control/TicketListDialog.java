/*
 * Dialog that shows the user's tickets one page at a time and opens a ticket when its row is
 * tapped. onCreate inflates the layout by name, wires the buttons and asks TicketListService for
 * the first page. The service reports back through MyHandler, which fills the list from the
 * service's data. The paging buttons work out a start index from the service's current start and
 * total count, then request that page, showing the shared progress dialog first.
 */
package com.qualelio.android.feedback.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qualelio.android.feedback.common.CommonProgressDialog;
import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;
import com.qualelio.android.feedback.service.TicketListService;

public class TicketListDialog extends Dialog implements View.OnClickListener {

	private Button askOnlineButton;
	private Button userFeedbackButton;
	private ListView questionList;
	private TicketListService replyInquiresService;
	private Context context;

	public TicketListDialog(Context context) {
		// Uses the theme id that Feedback stored in GlobalVars.
		super(context, GlobalVars.dialogTheme);
		this.context = context;
		// The instance is not kept; the paging buttons later use the static
		// CommonProgressDialog.progressDialog.
		new CommonProgressDialog(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(getContext().getResources()
				.getIdentifier("feedback_ticket_list", "layout",
						Util.getPackageName(getContext())), null);
		// FILL_PARENT in both directions, so the content fills the dialog window.
		android.view.ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		addContentView(layout, params);
		userFeedbackButton = (Button) findViewById(context.getResources()
				.getIdentifier("userFeedback", "id",
						Util.getPackageName(context)));
		Button firstPage = (Button) findViewById(context.getResources()
				.getIdentifier("firstPage", "id", Util.getPackageName(context)));
		Button previousPage = (Button) findViewById(context.getResources()
				.getIdentifier("previousPage", "id",
						Util.getPackageName(context)));
		Button nextPage = (Button) findViewById(context.getResources()
				.getIdentifier("nextPage", "id", Util.getPackageName(context)));
		Button lastPage = (Button) findViewById(context.getResources()
				.getIdentifier("lastPage", "id", Util.getPackageName(context)));
		askOnlineButton = (Button) findViewById(context.getResources()
				.getIdentifier("askonline", "id", Util.getPackageName(context)));
		questionList = (ListView) findViewById(context.getResources()
				.getIdentifier("questionList", "id", Util.getPackageName(context)));
		firstPage.setOnClickListener(this);
		previousPage.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		lastPage.setOnClickListener(this);
		userFeedbackButton.setOnClickListener(this);
		askOnlineButton.setOnClickListener(this);
		questionList.setOnItemClickListener(currentOnItemClickListener);
		// The no-argument Handler binds to the looper of the thread running onCreate, so its
		// messages arrive on that thread, where views may be changed.
		replyInquiresService = new TicketListService(this, new MyHandler());
		replyInquiresService.doTicketListRequest();
	}

	/**
	 * Ids are resolved by name on each click. userFeedback only dismisses the dialog, and
	 * askonline starts TicketNewActivity without asking for a result.
	 */
	public void onClick(View v) {
		int userFeedbackId = context.getResources().getIdentifier(
				"userFeedback", "id", Util.getPackageName(context));
		int askOnlineId = context.getResources().getIdentifier("askonline",
				"id", Util.getPackageName(context));
		int firstPageId = context.getResources().getIdentifier("firstPage",
				"id", Util.getPackageName(context));
		int previousPageId = context.getResources().getIdentifier(
				"previousPage", "id", Util.getPackageName(context));
		int nextPageId = context.getResources().getIdentifier("nextPage", "id",
				Util.getPackageName(context));
		int lastPageId = context.getResources().getIdentifier("lastPage", "id",
				Util.getPackageName(context));
		if (v.getId() == userFeedbackId) {
			this.dismiss();
		} else if (v.getId() == askOnlineId) {
			Intent newTicketIntent = new Intent(context,
					TicketNewActivity.class);
			context.startActivity(newTicketIntent);
		} else {
			if (v.getId() == firstPageId) {
				CommonProgressDialog.progressDialog.show();
				replyInquiresService.doTicketListUnit(0);
			}
			if (v.getId() == previousPageId) {
				CommonProgressDialog.progressDialog.show();
				int listStart = replyInquiresService.getListStart();
				// Clamps to the first page: a start of 25 asks for 15, while a start of 5 gives -5
				// and asks for 0.
				int previousStart = listStart - GlobalVars.TICKETLIST_PERPAGE_COUNT;
				if (previousStart <= 0) {
					replyInquiresService.doTicketListUnit(0);
				} else {
					replyInquiresService
							.doTicketListUnit(replyInquiresService
									.getListStart()
									- GlobalVars.TICKETLIST_PERPAGE_COUNT);
				}
			}
			// Shows no progress dialog and sends no request when the next start would reach the
			// count: a start of 10 with 20 tickets gives 20, which is not below 20.
			if (v.getId() == nextPageId) {
				int listStart = replyInquiresService.getListStart();
				int listCount = replyInquiresService.getListCount();
				int nextStart = listStart + GlobalVars.TICKETLIST_PERPAGE_COUNT;
				if (nextStart < listCount) {
					CommonProgressDialog.progressDialog.show();
					replyInquiresService.doTicketListUnit(listStart
							+ GlobalVars.TICKETLIST_PERPAGE_COUNT);
				}
			}
			if (v.getId() == lastPageId) {
				CommonProgressDialog.progressDialog.show();
				int listCount = replyInquiresService.getListCount();
				// Start of the last page; for example, 25 items gives 24 - 4 = 20, and 30 items
				// gives 29 - 9 = 20.
				replyInquiresService
						.doTicketListUnit(listCount - 1
								- ((listCount - 1) % GlobalVars.TICKETLIST_PERPAGE_COUNT));
			}
		}

	}


	/**
	 * The service's list must hold maps keyed by title, message, time and ticketId, and the
	 * message value goes to the view with id content. A new adapter replaces the old one each time
	 * a page arrives.
	 */
	private void fillReplyRequiresList() {
		SimpleAdapter simpleAdapter = new SimpleAdapter(context,
				replyInquiresService.getTicketList(),
				getContext().getResources().getIdentifier(
						"feedback_ticket_list_cell", "layout",
						Util.getPackageName(getContext())),
				new String[] { "title", "message", "time", "ticketId" },
				new int[] {
						context.getResources().getIdentifier("title", "id",
								Util.getPackageName(context)),
						context.getResources().getIdentifier("content", "id",
								Util.getPackageName(context)),
						context.getResources().getIdentifier("time", "id",
								Util.getPackageName(context)),
						context.getResources().getIdentifier("ticketId", "id",
								Util.getPackageName(context)) });
		questionList.setAdapter(simpleAdapter);
	}

	/**
	 * Only MSG_TICKETLIST_SUC is handled; other codes are ignored.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			if (msg.what == GlobalVars.MSG_TICKETLIST_SUC) {
				// The next-page row is made visible when the service reports more pages; nothing
				// in this class hides it again.
				if (replyInquiresService.isHasMorePage()) {
					LinearLayout nextPage = (LinearLayout) TicketListDialog.this
							.findViewById(context
									.getResources()
									.getIdentifier("nextPageLL", "id",
											Util.getPackageName(context)));
					nextPage.setVisibility(View.VISIBLE);
				}
				fillReplyRequiresList();
			}
		}
	}

	/**
	 * Reads the ticket id back from the row's ticketId TextView, so the cell must show that id as
	 * a plain integer; any other text makes parseInt throw NumberFormatException. The id and title
	 * then go to a new TicketViewDialog.
	 */
	private AdapterView.OnItemClickListener currentOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TextView ticketIdLabel = (TextView) view.findViewById(context
					.getResources().getIdentifier("ticketId", "id",
							Util.getPackageName(context)));
			TextView currentTextView = (TextView) view.findViewById(context
					.getResources().getIdentifier("title", "id",
							Util.getPackageName(context)));
			int ticketId = Integer
					.parseInt(ticketIdLabel.getText().toString());
			String title = currentTextView.getText().toString();
			TicketViewDialog replyInquiresViewDialog = new TicketViewDialog(
					getContext());
			replyInquiresViewDialog.setTicketId(ticketId);
			replyInquiresViewDialog.setTitle(title);
			replyInquiresViewDialog.show();

		}
	};

}
