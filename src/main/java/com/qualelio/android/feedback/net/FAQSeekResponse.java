package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;

/** FAQ entries matching a search; its body is that of FAQListResponse. */
public class FAQSeekResponse extends FAQListResponse {
	public FAQSeekResponse(ByteBuffer buffer) {
		// All parsing is inherited, and getItems holds the matches.
		super(buffer);
	}
}
