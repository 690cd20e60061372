package com.syvitia.sdk.invite;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Fills the invite panel with the enabled targets of res/xml/invite.xml for the country that can
 * be sent to on this device; a click on one goes to the listener.
 */
public class InvitePanel {

	private final List<InviteElement> elements = new ArrayList<InviteElement>();
	private OnInviteListener listener;

	public InvitePanel(Context context, LinearLayout panel, String country) throws ParserConfigurationException, SAXException, IOException {
		LayoutInflater inflater = LayoutInflater.from(context);
		for (final InviteElement element : InviteParseFromXml.initTemplates(context, country)) {
			// Disabled entries, and those no app on the device can take, are left off the panel
			// and out of getElements.
			if (!element.enable || !isInstalled(context.getPackageManager(), element)) {
				continue;
			}
			// attachToRoot is false because addView below adds the item once its text, icon and
			// listener are set.
			View item = inflater.inflate(R.layout.listitem_invite_more, panel, false);
			((TextView) item.findViewById(android.R.id.text1)).setText(element.name);
			((ImageView) item.findViewById(R.id.icon)).setImageResource(element.iconRes);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so a listener set after construction
					// still works.
					if (listener != null) {
						listener.onInvite(element);
					}
				}
			});
			panel.addView(item);
			elements.add(element);
		}
	}

	/**
	 * An sdk target is part of the game; any other needs an app taking its action and type, in its
	 * package when it names one.
	 */
	private static boolean isInstalled(PackageManager pm, InviteElement element) {
		// An sdk target is sent from the game itself, so it needs no installed app.
		if (!TextUtils.isEmpty(element.sdk)) {
			return true;
		}
		Intent intent = new Intent(element.action);
		if (!TextUtils.isEmpty(element.type)) {
			intent.setType(element.type);
		}
		if (!TextUtils.isEmpty(element.packageName)) {
			intent.setPackage(element.packageName);
		}
		// MATCH_DEFAULT_ONLY counts only activities with CATEGORY_DEFAULT, which are the ones an
		// implicit intent can start.
		return !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void setListener(OnInviteListener listener) {
		this.listener = listener;
	}

	/** The targets shown on the panel. */
	public List<InviteElement> getElements() {
		// The live list, not a copy.
		return elements;
	}
}
