/*
 * Parses a length-prefixed binary reply into a response object. unpack reads the command field and
 * builds the matching subclass by reflection. That subclass's constructor reads the shared 18-byte
 * header, then its own body through readBodyFromBuffer if bytes remain.
 */
package com.qualelio.android.feedback.net;

import com.qualelio.android.feedback.common.GlobalVars;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;

public class BaseResponse {
	protected int mLength;
	protected int mReturn;
	protected int mSerial;
	protected short mInform;
	protected int mUserid;
	protected ByteBuffer mBuffer;

	/**
	 * Parse errors, such as a packet shorter than the header, are only logged and leave the fields
	 * at their defaults.
	 */
	public BaseResponse(ByteBuffer buffer) {
		if (buffer != null) {
			try {
				readHeadFromBuffer(buffer);
				if (buffer.hasRemaining()) {
					readBodyFromBuffer(buffer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Header from byte 0: length, return, serial (four bytes each), inform (two) and user id
	 * (four), 18 bytes in all, in the buffer's byte order.
	 */
	protected void readHeadFromBuffer(ByteBuffer buffer) {
		buffer.position(0);
		mLength = buffer.getInt();
		mReturn = buffer.getInt();
		mSerial = buffer.getInt();
		mInform = buffer.getShort();
		mUserid = buffer.getInt();
	}

	protected void readBodyFromBuffer(ByteBuffer buffer) {
	}

	public static BaseResponse unpack(ByteBuffer buffer) {
		try {
			// An absolute read at byte 8 that leaves the position unchanged. Each listed class
			// needs a public ByteBuffer constructor or null is returned, and unknown commands give
			// a plain BaseResponse.
			int command = buffer.getShort(8);
			Class clazz;
			switch (command) {
			case 1002:
				clazz = TicketListResponse.class;
				break;
			case 1003:
				clazz = TicketViewResponse.class;
				break;
			case GlobalVars.FORUMCLASSLIST:
				clazz = FAQSortResponse.class;
				break;
			case 1008:
				clazz = TicketIdResponse.class;
				break;
			case 1011:
				clazz = FAQListResponse.class;
				break;
			case 1012:
				clazz = FAQSeekResponse.class;
				break;
			case 1013:
				clazz = FeedbackInfoResponse.class;
				break;
			case 1014:
				clazz = TicketUnreadResponse.class;
				break;
			default:
				clazz = BaseResponse.class;
				break;
			}
			System.out.println("command = " + command);
			Constructor constractor = clazz.getConstructor(ByteBuffer.class);
			return (BaseResponse) constractor.newInstance(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Counts the bytes before the first zero, or the whole length if there is none; {65, 66, 0,
	 * 67} gives 2.
	 */
	public static int charsInByte(byte[] bytes) {
		int i = 0;
		int length = bytes.length;
		while (bytes[i] != 0x00) {
			i++;
			if (i >= length) {
				return i;
			}
		}
		return i;
	}
}
