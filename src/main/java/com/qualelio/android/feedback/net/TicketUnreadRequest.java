/*
 * Builds the unread-ticket request packet: the game name and identify string go in fixed 32-byte
 * and 64-byte fields after the common header. toByte keeps the result until a setter clears
 * mBuffer.
 */
package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TicketUnreadRequest extends BaseRequest {
    private String mGamename;
    private String mIdentify;

    public TicketUnreadRequest(int userid) {
        super(userid, 0x03f6);
        // Packet size: 18-byte header + 32-byte game name + 64-byte identify = 114 bytes.
        mLength = 114;
    }

    public String getGamename() {
        return mGamename;
    }

    public void setGamename(String gamename) {
        mGamename = gamename;
        mBuffer = null;
    }

    public String getIdentify() {
        return mIdentify;
    }

    public void setIdentify(String identify) {
        mIdentify = identify;
        mBuffer = null;
    }

    @Override
    public byte[] toByte() {
        if (mBuffer == null) {
            mBuffer = ByteBuffer.allocate(mLength);
            mBuffer.order(ByteOrder.LITTLE_ENDIAN);

            int position = 0;

            // Common
            writeHeadToBuffer(mBuffer);

            // Request
            position += 4 + 2 + 4 + 4 + 2 + 2;
            mBuffer.position(position);
            writeBodyToBuffer(mBuffer, mGamename, 32);

            position += 32;
            mBuffer.position(position);
            writeBodyToBuffer(mBuffer, mIdentify, 64);
        }
        // Prints every packet byte as hex to standard output on each call, whether the bytes were
        // cached or just built.
        byte[] bytes = mBuffer.array();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            stringBuffer.append(String.format("0x%02x, ", bytes[i]));
        }
        System.out.println(stringBuffer.toString());

        return mBuffer.array();
    }
}
