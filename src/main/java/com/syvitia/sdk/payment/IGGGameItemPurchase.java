package com.syvitia.sdk.payment;

import android.util.Log;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Price information of a purchasable game item.
 */
public class IGGGameItemPurchase {
	/**
	 * Identify this class from LogCat.
	 * @ignore
	 */
	public static final String TAG = "IGGGameItemPurchase";
	
	private IGGCurrency.Currency currency;
	
	private double USDPrice;
	
	private String priceRawConfig;
	
	private String memo;
	private String thirdPartyId;
	
	/**
	 * Returns the currency of this purchase.
	 * @return the currency of this purchase.
	 */
	public IGGCurrency.Currency getCurrency() {
		return currency;
	}
	public void setCurrency(IGGCurrency.Currency currency) {
		this.currency = currency;
	}
	/**
	 * Get the unit price in USD. The price is a decimal numeric value.
	 * @return the unit price in USD. The price is a decimal numeric value.
	 */
	public double getUSDPrice() {
		return USDPrice;
	}
	public double getPrice() throws Exception {
		return getPriceByCurrency(currency);
	}
	/**
	 * Returns the formatted price.
	 * @return the formatted price. 
	 */
	public String getFormattedPrice() throws Exception {
		return NumberFormat.getNumberInstance().format(getPriceByCurrency(currency));
	}
	/**
	 * Returns the price by the specified currency. 
	 * @param currency
	 * @return the specified price.
	 */
	public double getPriceByCurrency(IGGCurrency.Currency currency) throws Exception {
		String[] priceInfo = lookUpCurrencyPrice(currency.name());
		if (priceInfo == null) {
			throw new Exception(String.format("The price of %s is not found", currency.name()));
		}
		// Index 1 is the text after the first colon; an entry with no colon gives an index error,
		// and a non-number value gives NumberFormatException.
		return Double.parseDouble(priceInfo[1]);
	}
	/**
	 * Returns the display name of the currency.
	 * @return the display name of the currency.
	 */
	public String getCurrencyDisplay() {
		return IGGCurrency.getDisplayName(currency);
	}
	/**
	 * Returns the raw price configuration.
	 * @return the raw price configuration.
	 */
	public String getPriceRawConfig() {
		return priceRawConfig;
	}
	public IGGGameItemPurchase() {}
	
	/**
	 * Returns the remark of current item purchase. 
	 * @return the remark of current item purchase.
	 */
	public synchronized String getMemo() {
		return memo;
	}
	/**
	 * @ignore
	 */
	public synchronized String getThirdPartyId() {
		return thirdPartyId;
	}
	
	/**
	 * Builds an item from a server record; each of the three fields is required, and getString
	 * throws JSONException if one is absent.
	 */
	public static synchronized IGGGameItemPurchase createFromJSON(JSONObject JSON) throws JSONException {
		IGGGameItemPurchase purchase = new IGGGameItemPurchase();
		purchase.priceRawConfig = JSON.getString("pcc_price_cfg");
		purchase.memo = JSON.getString("pcc_memo");
		// The USD price arrives as a string, so a value that is not numeric throws
		// NumberFormatException, not JSONException.
		purchase.USDPrice = Double.parseDouble(JSON.getString("pcc_price_usd"));
		
		// The currency comes from the device country, not from the record, falling back to USD.
		purchase.currency = IGGCurrency.detectByCountry(IGGCurrency.Currency.USD);
		
		return purchase;
	}
	
	/**
	 * Finds the "CODE:price" entry of the currency in the raw price configuration.
	 * @return the split entry, or null when the currency is not listed.
	 */
	private String[] lookUpCurrencyPrice(final String currency) {
		Log.i(TAG, "lookUpCurrencyPrice for " + currency);
		String[] xPrice = null;
		// Entries are separated by "|"; the pipe is escaped because split takes a regular
		// expression.
		String[] priceConfigArr = priceRawConfig.split("\\|");
		for (int i = 0; i < priceConfigArr.length; i++) {
			xPrice = priceConfigArr[i].split(":");
			if (xPrice[0].equals(currency)) {
				break;
			} else {
				// Reset on each miss, so null is returned when no entry's code matches.
				xPrice = null;
			}
		}
		return xPrice;
	}

	
}
