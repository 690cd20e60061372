/*
 * Shows the FAQ in a dialog whose layout and views are found by resource name at run time.
 * onCreate wires the views, builds a FAQService around a MyHandler and asks it for the categories.
 * The service answers with handler messages, on which the handler reads the service's lists and
 * binds them to the two ListViews. Picking a category or pressing search starts another request,
 * and the userFeedback view closes the dialog.
 */
package com.qualelio.android.feedback.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;
import com.qualelio.android.feedback.service.FAQService;

import java.util.List;
import java.util.Map;

/**
 * The FAQ: the categories on opening, a category's entries when one is picked, and the entries
 * that a keyword search finds.
 */
public class FAQDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private FAQService faqService;
	private EditText searchEditText;
	private ListView suggestList;
	private ListView resultList;
	private List<Map<String, Object>> sortList;

	public FAQDialog(Context context) {
		super(context, GlobalVars.dialogTheme);
		this.context = context;
	}

	/**
	 * Looks a resource up by name in the app's package; getIdentifier gives 0 when no such
	 * resource exists, so every layout and view named here must exist under that name.
	 */
	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, Util.getPackageName(context));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getId("feedback_faq", "layout"));
		searchEditText = (EditText) findViewById(getId("searchEditText", "id"));
		suggestList = (ListView) findViewById(getId("suggestList", "id"));
		resultList = (ListView) findViewById(getId("resultList", "id"));
		findViewById(getId("userFeedback", "id")).setOnClickListener(this);
		findViewById(getId("search", "id")).setOnClickListener(this);
		suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// sortList is the list the adapter shows, so position indexes it directly. Its
				// "category" value must be an Integer or the cast throws. A click needs the
				// adapter, and the adapter is only set once sortList is.
				faqService.doFAQListRequest((Integer) sortList.get(position).get("category"));
			}
		});
		faqService = new FAQService(this, new MyHandler());
		faqService.doFAQSortRequest();
	}

	public void onClick(View v) {
		if (v.getId() == getId("search", "id")) {
			faqService.doFAQSeekRequest(searchEditText.getText().toString());
		} else {
			dismiss();
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The view fields are already assigned here, since onCreate sets them before the first
			// request starts.
			if (msg.what == GlobalVars.MSG_SORT_SUC) {
				sortList = faqService.getSortList();
				suggestList.setAdapter(new SimpleAdapter(context, sortList,
						getId("feedback_faq_cell", "layout"), new String[] { "title" },
						new int[] { getId("title", "id") }));
			} else if (msg.what == GlobalVars.MSG_SEEK_SUC) {
				resultList.setAdapter(new SimpleAdapter(context, faqService.getFaqList(),
						getId("feedback_faq_seek_cell", "layout"), new String[] { "title", "message" },
						new int[] { getId("title", "id"), getId("message", "id") }));
			}
		}
	}
}
