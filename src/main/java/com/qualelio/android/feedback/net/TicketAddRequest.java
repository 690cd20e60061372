package com.qualelio.android.feedback.net;

/**
 * Adds the user's reply to a ticket; body: gamename (32), int ticketid, content as text. The answer
 * is a plain BaseResponse.
 */
public class TicketAddRequest extends BaseRequest {
	private String mGamename;
	private int mTicketid;
	private String mContent;

	public TicketAddRequest(int userid) {
		super(userid, 1004);
	}

	public void setGamename(String gamename) {
		mGamename = gamename;
	}

	public void setTicketid(int ticketid) {
		mTicketid = ticketid;
	}

	public void setContent(String content) {
		mContent = content;
	}

	@Override
	public byte[] toByte() {
		// The length depends on the content, so it is worked out here before allocate. For
		// example, 10 content bytes give 18+32+4+2+10 = 66.
		byte[] content = textBytes(mContent);
		mLength = 18 + 32 + 4 + 2 + content.length;
		mBuffer = allocate();
		writeBodyToBuffer(mBuffer, mGamename, 32);
		mBuffer.putInt(mTicketid);
		writeTextToBuffer(mBuffer, content);
		return mBuffer.array();
	}
}
