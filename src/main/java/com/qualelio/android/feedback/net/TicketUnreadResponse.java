package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;

/** How many of the user's tickets have news not yet viewed; body: int count. */
public class TicketUnreadResponse extends BaseResponse {
	private int mCount;

	public TicketUnreadResponse(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	protected void readBodyFromBuffer(ByteBuffer buffer) {
		// The body is this single int, and nothing follows it.
		mCount = buffer.getInt();
	}

	public int getCount() {
		return mCount;
	}
}
