/*
 * Stand-in for the Google Play in-app billing helper's purchase (com.google.payment.Purchase): the
 * product, the purchase data as the store sends it (JSON) and its signature.
 */
package com.google.payment;

public class Purchase {
	private final String mSku;
	private final String mOriginalJson;
	private final String mSignature;

	/**
	 * The JSON stays unparsed, unlike real.
	 */
	public Purchase(String sku, String originalJson, String signature) {
		mSku = sku;
		mOriginalJson = originalJson;
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
