/*
 * Stand-in for Google Play services' GoogleAuthUtil: OAuth2 access tokens for the device's Google
 * accounts (AccountManager, type "com.google"). The user's consent to a scope is the auth token
 * that the account holds for it (AccountManager.setAuthToken, as the consent screen leaves it);
 * without it getToken throws UserRecoverableAuthException whose intent opens the consent screen.
 * A token names its account ("gat." + Base64url(email) + "." + random), so that the servers'
 * stand-in can tell whose it is.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private GoogleAuthUtil() { }

	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		// No main-thread check here, unlike Google Play services, whose getToken throws
		// IllegalStateException there.
		if (accountName == null || scope == null || !scope.startsWith("oauth2:")) {
			throw new IllegalArgumentException("account and an oauth2: scope are needed");
		}
		AccountManager accounts = AccountManager.get(context);
		Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
		boolean onDevice = false;
		for (Account each : accounts.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			onDevice |= each.equals(account);
		}
		if (!onDevice) {
			throw new GoogleAuthException("BadUsername");
		}
		if (accounts.peekAuthToken(account, scope) == null) {
			Intent consent = new Intent("com.google.android.gms.auth.CONSENT")
					.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)
					.putExtra("scope", scope);
			throw new UserRecoverableAuthException("NeedPermission", consent);
		}
		String name = Base64.encodeToString(accountName.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		return "gat." + name + "." + UUID.randomUUID().toString().replace("-", "");
	}

	/** Drops a token from the cache; the consent stays, so the next getToken gives a fresh token. */
	public static void invalidateToken(Context context, String token) {
		AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
	}
}
