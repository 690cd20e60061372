package com.syvitia.sdk.invite;

/**
 * Told which target the player chose on the invite panel.
 */
public interface OnInviteListener {
	/**
	 * Called from the item's click on the UI thread, with the chosen entry.
	 */
	void onInvite(InviteElement element);
}
