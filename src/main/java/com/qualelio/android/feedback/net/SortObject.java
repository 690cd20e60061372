package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;

/** A FAQ category as packets carry it: int category, title as text. */
public class SortObject {
	private int mCategory;
	private String mTitle;

	public SortObject(ByteBuffer buffer) {
		// The int comes before the title; FAQDialog passes this category to the list request.
		mCategory = buffer.getInt();
		mTitle = Utility.readText(buffer);
	}

	public int getCategory() {
		return mCategory;
	}

	public String getTitle() {
		return mTitle;
	}
}
