package com.syvitia.sdk.account;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.syvitia.sdk.IGGSDK;

/**
 * The Google accounts registered on the device, offered for binding and switching.
 */
public class GooglePlay {
	public static String[] getLocalRegisteredEmails() {
		// Only accounts of type com.google are returned. The result is an empty array, never null,
		// when there are none.
		Account[] accounts = AccountManager.get(IGGSDK.sharedInstance().getApplication()).getAccountsByType("com.google");
		String[] emails = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			emails[i] = accounts[i].name;
		}
		return emails;
	}
}
