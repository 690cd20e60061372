package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * One request packet, little-endian: an 18-byte head (int length, short command, int serial,
 * int userid, short inform, short reserved; serial, inform and reserved are 0) and the body that
 * each request writes after it.
 */
public abstract class BaseRequest {
	protected static final Charset UTF8 = Charset.forName("UTF-8");
	protected int mLength;
	protected int mCommand;
	protected int mUserid;
	protected ByteBuffer mBuffer;

	public BaseRequest(int userid, int command) {
		mUserid = userid;
		mCommand = command;
	}

	public abstract byte[] toByte();

	protected void writeHeadToBuffer(ByteBuffer buffer) {
		buffer.position(0);
		// mLength counts the whole packet including this head, so a subclass must set it before
		// allocate.
		buffer.putInt(mLength);
		buffer.putShort((short) mCommand);
		buffer.putInt(0);
		buffer.putInt(mUserid);
		buffer.putShort((short) 0);
		buffer.putShort((short) 0);
	}

	/**
	 * Writes value's UTF-8 bytes into a field of size bytes, cut to fit on a character's start (the rest stays zero), and
	 * moves past the field.
	 */
	protected void writeBodyToBuffer(ByteBuffer buffer, String value, int size) {
		int end = buffer.position() + size;
		if (value != null) {
			byte[] bytes = value.getBytes(UTF8);
			// If "aé" (bytes 61 C3 A9) goes into a 2-byte field, the cut lands on A9, a
			// continuation byte. The length then backs off to 1, so only "a" is written.
			int length = Math.min(bytes.length, size);
			// a cut falls before a whole character
			while (length < bytes.length && length > 0 && (bytes[length] & 0xc0) == 0x80)
				length--;
			buffer.put(bytes, 0, length);
		}
		// The position moves to the field's end whatever was written, so a null or short value
		// leaves the zeros from allocate as padding.
		buffer.position(end);
	}

	/** A text of any length: its byte count as a short, then its UTF-8 bytes. */
	protected static void writeTextToBuffer(ByteBuffer buffer, byte[] text) {
		// The count keeps only the low 16 bits, so a text must stay under 65536 bytes.
		buffer.putShort((short) text.length);
		buffer.put(text);
	}

	protected static byte[] textBytes(String value) {
		return value == null ? new byte[0] : value.getBytes(UTF8);
	}

	protected ByteBuffer allocate() {
		ByteBuffer buffer = ByteBuffer.allocate(mLength);
		// A fresh ByteBuffer is big-endian, so the byte order has to be set before the head is
		// written.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		writeHeadToBuffer(buffer);
		return buffer;
	}
}
