package com.qualelio.android.feedback.net;

/**
 * Asks for the id of a new ticket; body: gamename (32), identify (64). Answered by
 * TicketIdResponse.
 */
public class TicketIdRequest extends BaseRequest {
	private String mGamename;
	private String mIdentify;

	public TicketIdRequest(int userid) {
		super(userid, 1008);
		// 18 + 32 + 64 = 114 bytes; an identify longer than 64 UTF-8 bytes is cut.
		mLength = 18 + 32 + 64;
	}

	public void setGamename(String gamename) {
		mGamename = gamename;
	}

	public void setIdentify(String identify) {
		mIdentify = identify;
	}

	@Override
	public byte[] toByte() {
		mBuffer = allocate();
		writeBodyToBuffer(mBuffer, mGamename, 32);
		writeBodyToBuffer(mBuffer, mIdentify, 64);
		return mBuffer.array();
	}
}
