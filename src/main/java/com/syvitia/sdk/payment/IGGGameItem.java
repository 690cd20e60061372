package com.syvitia.sdk.payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the game's catalogue: its id, title, base and gift points, display flag and its
 * price information.
 */
public class IGGGameItem {
	/**
	 * Boxed Integers, but createFromJSON always fills them.
	 */
	private Integer id;
	private String title;
	private Integer point;
	private Integer freePoint;
	private int flag;
	private IGGGameItemPurchase purchase;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Integer getPoint() {
		return point;
	}

	public Integer getFreePoint() {
		return freePoint;
	}

	public int getFlag() {
		return flag;
	}

	public IGGGameItemPurchase getPurchase() {
		return purchase;
	}

	/**
	 * Builds an item from a catalogue record; id, title, points and gift points are required, the
	 * flag defaults to 0, and the price fields are read by IGGGameItemPurchase.
	 */
	public static IGGGameItem createFromJSON(JSONObject JSON) throws JSONException {
		IGGGameItem item = new IGGGameItem();
		// getInt and getString throw JSONException when a required key is missing or cannot be
		// converted.
		item.id = JSON.getInt("pcc_id");
		item.title = JSON.getString("pcc_title");
		item.point = JSON.getInt("pcc_point");
		item.freePoint = JSON.getInt("pcc_free_point");
		// optInt gives 0 for a missing or unparsable flag.
		item.flag = JSON.optInt("pcc_flag");
		item.purchase = IGGGameItemPurchase.createFromJSON(JSON);
		return item;
	}
}
