package com.qualelio.pwdlogin.service;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the most recent saved login in the app's preferences. */
public class LoginRecordsManager {
	private final SharedPreferences prefs;

	public LoginRecordsManager(Context context) {
		prefs = context.getSharedPreferences("pwdlogin_records", Context.MODE_PRIVATE);
	}

	/** The last login saved, or null when there is none. */
	public LoginRecordObject getRecentLoginRecord() {
		String name = prefs.getString("name", null);
		// The name decides whether a record exists. A missing password reads as "".
		return name == null ? null : new LoginRecordObject(name, prefs.getString("pwd", ""));
	}

	void saveLoginRecord(String userName, String pwd) {
		// commit() writes before returning. Each save overwrites the last, so only one record is
		// ever kept.
		prefs.edit().putString("name", userName).putString("pwd", pwd).commit();
	}
}
