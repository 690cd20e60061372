package com.qualelio.android.feedback.service;

import java.util.List;

public interface FeedbackInfoListener {
	
	/**
	 * Called with the info text, contact list and count of unread tickets.
	 */
	public void onSuc(String message, List<String> contacts, int unread_count);

}
