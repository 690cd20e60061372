package com.qualelio.android.feedback.net;

import com.qualelio.android.feedback.common.GlobalVars;

/** Logs the user in on the connection; body: identify (64). The answer is a plain BaseResponse. */
public class UserLoginRequest extends BaseRequest {
	private String mIdentify;

	public UserLoginRequest(int userid) {
		super(userid, GlobalVars.CMD_CLILOGIN);
		// 18-byte head plus the 64-byte identify field = 82 bytes.
		mLength = 18 + 64;
	}

	public void setIdentify(String identify) {
		mIdentify = identify;
	}

	@Override
	public byte[] toByte() {
		mBuffer = allocate();
		writeBodyToBuffer(mBuffer, mIdentify, 64);
		return mBuffer.array();
	}
}
