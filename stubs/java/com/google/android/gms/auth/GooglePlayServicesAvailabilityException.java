/*
 * Stand-in for Google Play services' auth: a token request that failed because Google Play
 * services is missing or out of date; its intent repairs them.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	public GooglePlayServicesAvailabilityException(String message, Intent intent) {
		super(message, intent);
	}
}
