package com.syvitia.sdk.account;

/**
 * A guest identity that can log in without an account of its own.
 */
public interface IGGGuest {
	/** The identifier sent as the guest login's m_guest. */
	String getIdentifier() throws Exception;

	/**
	 * For display. Unlike getIdentifier, it declares no checked exception.
	 */
	String getReadableIdentifier();
}
