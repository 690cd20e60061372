/*
 * Builds the feedback-info request packet. The setters store the game name and language and drop
 * the cached bytes. toByte writes the common header, then fixed 32-byte and 8-byte fields, and
 * reuses the result until a setter changes a value.
 */
package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FeedbackInfoRequest extends BaseRequest {
    private String mGamename;
    private String mLanguage;

    public FeedbackInfoRequest(int userid) {
        super(userid, 0x03f5);
        // Packet size: 18-byte header + 32-byte game name + 8-byte language = 58 bytes.
        mLength = 58;
    }

    public String getGamename() {
        return mGamename;
    }

    public void setGamename(String gamename) {
        mGamename = gamename;
        mBuffer = null;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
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
            writeBodyToBuffer(mBuffer, mLanguage, 8);
        }

        return mBuffer.array();
    }
}
