/*
 * Wraps the preferences file named in the constructor, so every instance built with the same name
 * reads and writes the same values. Each write commits one key synchronously.
 */
package com.syvitia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A named key-value store in the app's private preferences. Missing strings read as "", missing
 * booleans as false, missing ints as 0.
 */
public class LocalStorage {
	private SharedPreferences preferences;

	public LocalStorage(Context context, String name) {
		this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String readString(String key) {
		return this.preferences.getString(key, "");
	}

	public void writeString(String key, String value) {
		// commit stores synchronously, so a read right after sees the new value.
		this.preferences.edit().putString(key, value).commit();
	}

	public boolean readBoolean(String key) {
		return this.preferences.getBoolean(key, false);
	}

	public void writeBoolean(String key, boolean value) {
		this.preferences.edit().putBoolean(key, value).commit();
	}

	public int readInt(String key) {
		return this.preferences.getInt(key, 0);
	}

	public void writeInt(String key, int value) {
		this.preferences.edit().putInt(key, value).commit();
	}

	/**
	 * Returns every stored key with its value, of any type.
	 */
	public Map<String, ?> getAll() {
		return this.preferences.getAll();
	}
}
