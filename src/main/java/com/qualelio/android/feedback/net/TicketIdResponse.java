package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;

/** The id for a new ticket; body: int ticketid. */
public class TicketIdResponse extends BaseResponse {
	private int mTicketid;

	public TicketIdResponse(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	protected void readBodyFromBuffer(ByteBuffer buffer) {
		// The whole body is this int, the id that TicketNewRequest.setTicketid takes.
		mTicketid = buffer.getInt();
	}

	public int getTicketid() {
		return mTicketid;
	}
}
