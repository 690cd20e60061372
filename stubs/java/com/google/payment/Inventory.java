/*
 * Stand-in for the Google Play in-app billing helper's inventory (com.google.payment.Inventory):
 * the purchases that the account owns and has not consumed.
 */
package com.google.payment;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases) {
		mPurchases = new ArrayList<Purchase>(purchases);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
