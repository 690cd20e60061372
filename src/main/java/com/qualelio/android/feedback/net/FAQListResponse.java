package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** FAQ entries found; body: short count, then each FAQObject. */
public class FAQListResponse extends BaseResponse {
	// set while the super constructor reads the body, so it takes no initializer
	private List<FAQObject> mItems;

	public FAQListResponse(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	protected void readBodyFromBuffer(ByteBuffer buffer) {
		mItems = new ArrayList<FAQObject>();
		// The count is a signed short; zero or a negative value leaves the list empty rather than
		// null.
		for (int i = buffer.getShort(); i > 0; i--) {
			mItems.add(new FAQObject(buffer));
		}
	}

	public List<FAQObject> getItems() {
		return mItems;
	}
}
