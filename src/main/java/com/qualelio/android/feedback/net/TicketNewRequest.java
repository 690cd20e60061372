package com.qualelio.android.feedback.net;

/**
 * Files a new ticket under the id that TicketIdRequest gave; body: gamename (32), identify (64),
 * int ticketid, byte type, title (64), contact (64), picture URL (128), message as text. The answer
 * is a plain BaseResponse.
 */
public class TicketNewRequest extends BaseRequest {
	private String mGamename;
	private String mIdentify;
	private int mTicketid;
	private byte mType;
	private String mTitle;
	private String mContact;
	private String mPicture;
	private String mMessage;

	public TicketNewRequest(int userid) {
		super(userid, 1001);
	}

	public void setGamename(String gamename) {
		mGamename = gamename;
	}

	public void setIdentify(String identify) {
		mIdentify = identify;
	}

	public void setTicketid(int ticketid) {
		mTicketid = ticketid;
	}

	public void setType(byte type) {
		mType = type;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContact(String contact) {
		mContact = contact;
	}

	public void setPicture(String picture) {
		mPicture = picture;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	@Override
	public byte[] toByte() {
		byte[] message = textBytes(mMessage);
		// The fixed part is 18+32+64+4+1+64+64+128 = 375, then a 2-byte count and the message
		// bytes. A 100-byte message makes 477.
		mLength = 18 + 32 + 64 + 4 + 1 + 64 + 64 + 128 + 2 + message.length;
		mBuffer = allocate();
		writeBodyToBuffer(mBuffer, mGamename, 32);
		writeBodyToBuffer(mBuffer, mIdentify, 64);
		mBuffer.putInt(mTicketid);
		// The type is a single byte with no padding after it, so the title field starts at byte
		// 119.
		mBuffer.put(mType);
		writeBodyToBuffer(mBuffer, mTitle, 64);
		writeBodyToBuffer(mBuffer, mContact, 64);
		writeBodyToBuffer(mBuffer, mPicture, 128);
		writeTextToBuffer(mBuffer, message);
		return mBuffer.array();
	}
}
