/*
 * Maps the device's country to a Currency and gives currency labels for display. Both lookup
 * tables are static and are filled the first time they are needed. After that, each call is a
 * plain map lookup.
 */
package com.syvitia.sdk.payment;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

public class IGGCurrency {
	
	public static enum Currency {USD, CNY, EUR, TWD, BRL, MXN, THB, RUB, JPY, KRW, IDR, VND};
	
	private static HashMap<String, String> countryCurrencyMap = null;
	
	private static HashMap<String, String> displayNameMap = null;
	
	/**
	 * @ignore
	 */
	public static Currency detectByCountry(Currency defaultName) {
		// The table is built only on the first call and then kept for the life of the class.
		if (countryCurrencyMap == null) {
			countryCurrencyMap = new HashMap<String, String>();
			countryCurrencyMap.put("AS", Currency.USD.name());
			countryCurrencyMap.put("ES", Currency.EUR.name());
			countryCurrencyMap.put("TW", Currency.TWD.name());
			countryCurrencyMap.put("BR", Currency.BRL.name());
			countryCurrencyMap.put("MX", Currency.MXN.name());
			countryCurrencyMap.put("TH", Currency.THB.name());
			countryCurrencyMap.put("RU", Currency.RUB.name());
			countryCurrencyMap.put("JP", Currency.JPY.name());
			countryCurrencyMap.put("KR", Currency.KRW.name());  // South Korea
			countryCurrencyMap.put("VN", Currency.KRW.name());  // Vietnam
			countryCurrencyMap.put("ID", Currency.KRW.name());
		}
		// The country code is upper-cased with Locale.US so lookups match the upper-case keys
		// under any default locale.
		String country = DeviceUtil.getCountryCode(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US);
		String currencyName = countryCurrencyMap.get(country);
		if (currencyName != null) {
			// For example, "tw" becomes "TW", which maps to "TWD", and valueOf returns
			// Currency.TWD. An unlisted country returns defaultName.
			return Currency.valueOf(currencyName);
		} else {
			return defaultName;
		}
	}
	
	/**
	 * @ignore
	 */
	public static String getDisplayName(Currency currency) {
		if (displayNameMap == null) {
			displayNameMap = new HashMap<String, String>();
			displayNameMap.put(Currency.TWD.name(), "NT$");
		}
		String name = displayNameMap.get(currency.name());
		// Only TWD has a symbol ("NT$"); every other currency is shown by its enum name, for
		// example "USD".
		return name == null ? currency.name() : name;
	}

}
