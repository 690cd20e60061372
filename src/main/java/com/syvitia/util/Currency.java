/*
 * Maps a two-letter country code to a currency code through a static table of twelve entries,
 * which is filled on the first lookup.
 */
package com.syvitia.util;

import java.util.HashMap;

public class Currency {	
	private static HashMap<String,String> map = null;
	/**
	 * 根据国家码获取货币名
	 * @param countryCode	国家码
	 * @return	货币名
	 */	
	public static String getCurrency(String countryCode) {
		if (map == null) {
            map = new HashMap<String, String>();
            map.put("AS", "USD");
            map.put("CN", "CNY");
            map.put("ES", "EUR");
            map.put("TW", "TWD");
            map.put("BR", "BRL");
            map.put("MX", "MXN");
            map.put("TH", "THB");
            map.put("RU", "RUB");
            map.put("JP", "JPY");
            map.put("KR", "KRW");
            map.put("ID", "IDR");
            map.put("VN", "VND");
		}

		// Keys match exactly, so an unknown code, or a lower-case one such as cn, gives null.
		return map.get(countryCode);
	}
}
