package com.qualelio.android.feedback.net;

/**
 * Asks for a page of the user's tickets; body: gamename (32), identify (64), int start, int count.
 * Answered by TicketListResponse.
 */
public class TicketListRequest extends BaseRequest {
	private String mGamename;
	private String mIdentify;
	private int mStart;
	private int mCount;

	public TicketListRequest(int userid) {
		super(userid, 1002);
		// 18 + 32 + 64 + two ints = 122 bytes; start is the offset of the page, as in
		// TicketListResponse.
		mLength = 18 + 32 + 64 + 4 + 4;
	}

	public void setGamename(String gamename) {
		mGamename = gamename;
	}

	public void setIdentify(String identify) {
		mIdentify = identify;
	}

	public void setStart(int start) {
		mStart = start;
	}

	public void setCount(int count) {
		mCount = count;
	}

	@Override
	public byte[] toByte() {
		mBuffer = allocate();
		writeBodyToBuffer(mBuffer, mGamename, 32);
		writeBodyToBuffer(mBuffer, mIdentify, 64);
		mBuffer.putInt(mStart);
		mBuffer.putInt(mCount);
		return mBuffer.array();
	}
}
