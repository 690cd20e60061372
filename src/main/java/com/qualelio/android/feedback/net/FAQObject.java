package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;

/** A FAQ entry as packets carry it: title and message (the answer), both as text. */
public class FAQObject {
	private String mTitle;
	private String mMessage;

	public FAQObject(ByteBuffer buffer) {
		// Order matters: in the packet the title's text comes before the message's.
		mTitle = Utility.readText(buffer);
		mMessage = Utility.readText(buffer);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getMessage() {
		return mMessage;
	}
}
