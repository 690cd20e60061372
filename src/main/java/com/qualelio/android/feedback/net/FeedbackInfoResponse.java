package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The service message and contacts; body: message as text, short count, then each contact as text. */
public class FeedbackInfoResponse extends BaseResponse {
	// set while the super constructor reads the body, so they take no initializers
	private String mMessage;
	private List<String> mContacts;

	public FeedbackInfoResponse(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	protected void readBodyFromBuffer(ByteBuffer buffer) {
		mMessage = Utility.readText(buffer);
		mContacts = new ArrayList<String>();
		// The contact count is read only after the message's bytes are used up; zero contacts
		// gives an empty list.
		for (int i = buffer.getShort(); i > 0; i--) {
			mContacts.add(Utility.readText(buffer));
		}
	}

	public String getMessage() {
		return mMessage;
	}

	public List<String> getContacts() {
		return mContacts;
	}
}
