/*
 * Builds the fixed-size packet for a keyword search of the FAQ.
 */
package com.qualelio.android.feedback.net;

/**
 * Searches the FAQ entries; body: gamename (32), language (8), keywords (64). Answered by
 * FAQSeekResponse.
 */
public class FAQSeekRequest extends BaseRequest {
	private String mGamename;
	private String mLanguage;
	private String mKeywords;

	public FAQSeekRequest(int userid) {
		super(userid, 1012);
		// 122 bytes: the 18-byte head plus 32, 8 and 64. Keywords over 64 UTF-8 bytes are cut
		// before the character that would cross the field's end.
		mLength = 18 + 32 + 8 + 64;
	}

	public void setGamename(String gamename) {
		mGamename = gamename;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	public void setKeywords(String keywords) {
		mKeywords = keywords;
	}

	@Override
	public byte[] toByte() {
		mBuffer = allocate();
		writeBodyToBuffer(mBuffer, mGamename, 32);
		writeBodyToBuffer(mBuffer, mLanguage, 8);
		writeBodyToBuffer(mBuffer, mKeywords, 64);
		return mBuffer.array();
	}
}
