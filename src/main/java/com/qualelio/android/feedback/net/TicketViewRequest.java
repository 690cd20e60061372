package com.qualelio.android.feedback.net;

/** Asks for a ticket's messages; body: gamename (32), int ticketid. Answered by TicketViewResponse. */
public class TicketViewRequest extends BaseRequest {
	private String mGamename;
	private int mTicketid;

	public TicketViewRequest(int userid) {
		super(userid, 1003);
		// 18 + 32 + 4 = 54 bytes; the ticket id follows the name field directly.
		mLength = 18 + 32 + 4;
	}

	public void setGamename(String gamename) {
		mGamename = gamename;
	}

	public void setTicketid(int ticketid) {
		mTicketid = ticketid;
	}

	@Override
	public byte[] toByte() {
		mBuffer = allocate();
		writeBodyToBuffer(mBuffer, mGamename, 32);
		mBuffer.putInt(mTicketid);
		return mBuffer.array();
	}
}
