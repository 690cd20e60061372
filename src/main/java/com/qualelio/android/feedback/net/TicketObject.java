package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;

/**
 * A ticket in a list, or one message of a ticket, as packets carry it: int ticketid, long timestamp
 * (seconds), title and message as text.
 */
public class TicketObject {
	private int mTicketid;
	private long mTimestamp;
	private String mTitle;
	private String mMessage;

	public TicketObject(ByteBuffer buffer) {
		mTicketid = buffer.getInt();
		// A long of seconds, eight bytes; Util.timeStamp2string multiplies it by 1000 for display.
		mTimestamp = buffer.getLong();
		mTitle = Utility.readText(buffer);
		mMessage = Utility.readText(buffer);
	}

	public int getTicketid() {
		return mTicketid;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getMessage() {
		return mMessage;
	}
}
