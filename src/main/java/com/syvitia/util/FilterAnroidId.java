/*
 * Tells whether an Android ID is on a fixed one-entry list of invalid values, which is built on
 * the first call.
 */
package com.syvitia.util;

import java.util.ArrayList;
import java.util.List;

public class FilterAnroidId {
	private static List<String> list;

	public static boolean IsInvalidAnroidId(String anroidId) {
		if(list == null){
			list = new ArrayList<String>();
			list.add("1357924680");
			
		}
		return list.contains(anroidId);
	}
}
