package com.syvitia.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as upper-case hex; callers lower-case them for the server signatures.
 */
public class MD5 {
	/**
	 * Returns 32 upper-case hex characters for any text, including empty; null text throws.
	 */
	public String getMD5ofStr(String text) {
		try {
			// UTF-8 is fixed, so the digest doesn't depend on the platform's default charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask makes the byte non-negative, and %02X keeps its leading zero: -1 gives
				// "FF", 10 gives "0A".
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
