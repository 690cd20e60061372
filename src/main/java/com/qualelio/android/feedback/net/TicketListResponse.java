package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's tickets; body: int start (the page's offset), int count (all the user's
 * tickets), short items, then each TicketObject.
 */
public class TicketListResponse extends BaseResponse {
	// set while the super constructor reads the body, so they take no initializers
	private int mStart;
	private int mCount;
	private List<TicketObject> mItems;

	public TicketListResponse(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	protected void readBodyFromBuffer(ByteBuffer buffer) {
		mStart = buffer.getInt();
		// This is the user's total ticket count, not the page size; the page size is the short
		// read next.
		mCount = buffer.getInt();
		mItems = new ArrayList<TicketObject>();
		for (int i = buffer.getShort(); i > 0; i--) {
			mItems.add(new TicketObject(buffer));
		}
	}

	public int getStart() {
		return mStart;
	}

	public int getCount() {
		return mCount;
	}

	public List<TicketObject> getItems() {
		return mItems;
	}
}
