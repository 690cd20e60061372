package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A ticket's messages, oldest first, each a TicketObject whose title names the writer; body: short
 * count, then the messages.
 */
public class TicketViewResponse extends BaseResponse {
	// set while the super constructor reads the body, so it takes no initializer
	private List<TicketObject> mItems;

	public TicketViewResponse(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	protected void readBodyFromBuffer(ByteBuffer buffer) {
		mItems = new ArrayList<TicketObject>();
		// A zero count gives an empty list, so the ticket view shows no rows rather than failing.
		for (int i = buffer.getShort(); i > 0; i--) {
			mItems.add(new TicketObject(buffer));
		}
	}

	public List<TicketObject> getItems() {
		return mItems;
	}
}
