package com.syvitia.sdk;

/**
 * A named notification, posted through IGGNotificationCenter to the observers of its name.
 */
public class IGGNotification {
	private String name;

	/**
	 * The name selects the observers, e.g. IGGSDK.Notification.FIRST_LOGIN.
	 */
	public IGGNotification(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
