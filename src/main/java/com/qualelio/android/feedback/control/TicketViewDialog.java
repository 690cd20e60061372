/*
 * Shows one ticket's messages in a list and lets the user reply. The caller sets the ticket id and
 * title before the dialog is first shown, since onCreate uses both. onCreate then sends a
 * TicketViewRequest through the default TransportSession, and the handler turns each returned
 * message into a row. Replies go through a second dialog, and closing that dialog in any way
 * fetches the list again.
 */
package com.qualelio.android.feedback.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;
import com.qualelio.android.feedback.net.BaseError;
import com.qualelio.android.feedback.net.BaseResponse;
import com.qualelio.android.feedback.net.ResponseHandler;
import com.qualelio.android.feedback.net.TicketObject;
import com.qualelio.android.feedback.net.TicketViewRequest;
import com.qualelio.android.feedback.net.TicketViewResponse;
import com.qualelio.android.feedback.net.TransportSession;
import com.qualelio.android.feedback.service.TicketAddService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ticket's messages; "reply" opens a small dialog whose text goes out through
 * TicketAddService, and the messages are fetched again once that dialog closes.
 */
public class TicketViewDialog extends Dialog implements View.OnClickListener {
	private Context context;
	/**
	 * Sent in every view request and reply; it is 0 until setTicketId is called.
	 */
	private int ticketId;
	/**
	 * Kept because the layout's own title view, not only the window title, shows it, and that view
	 * exists only after onCreate.
	 */
	private CharSequence title;
	private ListView replyDetails;

	public TicketViewDialog(Context context) {
		super(context, GlobalVars.dialogTheme);
		this.context = context;
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, Util.getPackageName(context));
	}

	public void setTicketId(int ticketId) {
		this.ticketId = ticketId;
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		super.setTitle(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getId("feedback_ticket_view", "layout"));
		((TextView) findViewById(getId("title", "id"))).setText(title);
		replyDetails = (ListView) findViewById(getId("replyDetails", "id"));
		findViewById(getId("userFeedback", "id")).setOnClickListener(this);
		findViewById(getId("reply", "id")).setOnClickListener(this);
		doTicketViewRequest();
	}

	/**
	 * Only reply and userFeedback get this listener, so anything but reply closes the dialog.
	 */
	public void onClick(View v) {
		if (v.getId() == getId("reply", "id")) {
			showReplyDialog();
		} else {
			dismiss();
		}
	}

	private void doTicketViewRequest() {
		TicketViewRequest request = new TicketViewRequest(GlobalVars.userid);
		request.setGamename(GlobalVars.appId);
		request.setTicketid(ticketId);
		TransportSession.defaultSession().send(request, new ResponseHandler() {
			public void onFinish(BaseResponse response) {
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				// The response is cast without a check, so the session must hand back a
				// TicketViewResponse for this request. Each message's title fills the writer
				// column, shown in the view named userid. A timestamp of 60 seconds reads
				// "1970-01-01 00:01" on a device set to UTC.
				for (TicketObject item : ((TicketViewResponse) response).getItems()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("writer", item.getTitle());
					map.put("time", Util.timeStamp2string(item.getTimestamp()));
					map.put("message", item.getMessage());
					list.add(map);
				}
				replyDetails.setAdapter(new SimpleAdapter(context, list,
						getId("feedback_ticket_view_cell", "layout"),
						new String[] { "writer", "time", "message" },
						new int[] { getId("userid", "id"), getId("time", "id"), getId("content", "id") }));
			}

			// A failed fetch ends the whole dialog, including a fetch made after a reply.
			public void onFailed(BaseError error) {
				Util.myToast(context, "系统错误", Toast.LENGTH_SHORT);
				dismiss();
			}
		});
	}

	/**
	 * A new reply dialog is built on each press; ticketId and the typed text are read only when
	 * submit is clicked.
	 */
	private void showReplyDialog() {
		final Dialog replyDialog = new Dialog(context, GlobalVars.dialogTheme);
		replyDialog.setContentView(getId("feedback_ticket_add", "layout"));
		final EditText content = (EditText) replyDialog.findViewById(getId("content", "id"));
		replyDialog.findViewById(getId("submit", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TicketAddService ticketAddService = new TicketAddService();
				ticketAddService.setDialog(replyDialog);
				ticketAddService.setTicketid(ticketId);
				ticketAddService.setContent(content.getText().toString());
				ticketAddService.doTicketAddRequest();
			}
		});
		replyDialog.findViewById(getId("cancel", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				replyDialog.dismiss();
			}
		});
		// Any dismissal, cancel included, fetches the messages again, so a sent reply shows once
		// the dialog is gone; a cancel costs one extra request.
		replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				doTicketViewRequest();
			}
		});
		replyDialog.show();
	}
}
