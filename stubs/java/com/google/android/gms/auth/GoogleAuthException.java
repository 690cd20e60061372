/*
 * Stand-in for Google Play services' auth: the failure of a token request.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
	public GoogleAuthException(String message) {
		super(message);
	}
}
