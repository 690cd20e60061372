package com.syvitia.sdk.bean;

/**
 * The values of a login request (guest or Google): device guest id, request key and game id, key
 * lifetime in seconds, the Google token, and the device type.
 */
public class IGGLoginInfo {
	/**
	 * Field names follow the request's parameter names, e.g. m_guest and keep_time.
	 */
	private String m_guest;
	private String m_key;
	private String m_game_id;
	/**
	 * In seconds. It is 0 until set.
	 */
	private int keep_time;
	private String google_plus_token;
	/**
	 * Fixed to "android". There is no setter.
	 */
	private String m_device_type = "android";

	public String getM_guest() {
		return m_guest;
	}

	public void setM_guest(String m_guest) {
		this.m_guest = m_guest;
	}

	public String getM_key() {
		return m_key;
	}

	public void setM_key(String m_key) {
		this.m_key = m_key;
	}

	public String getM_game_id() {
		return m_game_id;
	}

	public void setM_game_id(String m_game_id) {
		this.m_game_id = m_game_id;
	}

	public int getKeep_time() {
		return keep_time;
	}

	public void setKeep_time(int keep_time) {
		this.keep_time = keep_time;
	}

	public String getGoogle_plus_token() {
		return google_plus_token;
	}

	public void setGoogle_plus_token(String google_plus_token) {
		this.google_plus_token = google_plus_token;
	}

	public String getM_device_type() {
		return m_device_type;
	}
}
