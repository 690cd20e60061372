package com.syvitia.sdk.invite;

import android.graphics.drawable.Drawable;

/**
 * One invite target: an entry of res/xml/invite.xml (see InviteParseFromXml), or an app found for
 * the "more" list (name and icon only).
 */
public class InviteElement {
	/**
	 * InvitePanel skips entries whose enable is false.
	 */
	public boolean enable;
	public String name;
	/**
	 * A resource id, used with setImageResource. Entries from the "more" list use icon instead.
	 */
	public int iconRes;
	public Drawable icon;
	public String packageName;
	public String action;
	public String type;
	/** An activity class of the app that sends the invite itself. */
	public String sdk;
}
