/*
 * Builds the fixed-size packet that asks for the FAQ categories.
 */
package com.qualelio.android.feedback.net;

import com.qualelio.android.feedback.common.GlobalVars;

/** Asks for the FAQ categories; body: gamename (32), language (8). Answered by FAQSortResponse. */
public class FAQSortRequest extends BaseRequest {
	private String mGamename;
	private String mLanguage;

	public FAQSortRequest(int userid) {
		super(userid, GlobalVars.FORUMCLASSLIST);
		// 58 bytes: the 18-byte head plus 32 and 8. A null gamename or language leaves its field
		// all zero.
		mLength = 18 + 32 + 8;
	}

	public void setGamename(String gamename) {
		mGamename = gamename;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	@Override
	public byte[] toByte() {
		mBuffer = allocate();
		writeBodyToBuffer(mBuffer, mGamename, 32);
		writeBodyToBuffer(mBuffer, mLanguage, 8);
		return mBuffer.array();
	}
}
