/*
 * Builds the fixed-size packet that asks for one FAQ category's entries.
 */
package com.qualelio.android.feedback.net;

/**
 * Asks for one category's FAQ entries; body: gamename (32), language (8), int category. Answered
 * by FAQListResponse.
 */
public class FAQListRequest extends BaseRequest {
	private String mGamename;
	private String mLanguage;
	private int mCategory;

	public FAQListRequest(int userid) {
		super(userid, 1011);
		// 62 bytes: the 18-byte head plus 32, 8 and 4 for the body. allocate sizes the buffer by
		// this value, so it is set here.
		mLength = 18 + 32 + 8 + 4;
	}

	public void setGamename(String gamename) {
		mGamename = gamename;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	public void setCategory(int category) {
		mCategory = category;
	}

	@Override
	public byte[] toByte() {
		mBuffer = allocate();
		writeBodyToBuffer(mBuffer, mGamename, 32);
		writeBodyToBuffer(mBuffer, mLanguage, 8);
		mBuffer.putInt(mCategory);
		return mBuffer.array();
	}
}
