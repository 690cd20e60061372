package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The FAQ categories; body: short count, then each SortObject. */
public class FAQSortResponse extends BaseResponse {
	// set while the super constructor reads the body, so it takes no initializer
	private List<SortObject> mSorts;

	public FAQSortResponse(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	protected void readBodyFromBuffer(ByteBuffer buffer) {
		mSorts = new ArrayList<SortObject>();
		// Entries sit back to back, so each SortObject must read exactly its own bytes or every
		// later entry is misread.
		for (int i = buffer.getShort(); i > 0; i--) {
			mSorts.add(new SortObject(buffer));
		}
	}

	public List<SortObject> getSorts() {
		return mSorts;
	}
}
