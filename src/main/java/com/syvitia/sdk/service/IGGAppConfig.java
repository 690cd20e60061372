package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGSDKConstant;

/**
 * A loaded app config: its id, where it came from, when it was last updated, and its raw content.
 */
public class IGGAppConfig {
	/**
	 * Each field stays 0 or null until its setter runs.
	 */
	private int id;
	private IGGSDKConstant.IGGAppSource source;
	/**
	 * updateAt and rawString are kept as the given strings. Nothing here parses them.
	 */
	private String updateAt;
	private String rawString;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public IGGSDKConstant.IGGAppSource getSource() {
		return source;
	}

	public void setSource(IGGSDKConstant.IGGAppSource source) {
		this.source = source;
	}

	public String getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}

	public String getRawString() {
		return rawString;
	}

	public void setRawString(String rawString) {
		this.rawString = rawString;
	}
}
