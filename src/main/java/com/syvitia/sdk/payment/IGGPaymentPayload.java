package com.syvitia.sdk.payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a purchase carries for the game's server (the store's developer payload): the game server,
 * the IGG id and the character that the item goes to.
 */
public class IGGPaymentPayload {
	private String serverId;
	private String iggId;
	private String characterId;

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setIggId(String iggId) {
		this.iggId = iggId;
	}

	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}

	/** The payload as JSON; an id that is not set is left out. */
	public String serialize() throws JSONException {
		JSONObject JSON = new JSONObject();
		// org.json's put with a null value removes the key, which is how an unset id is left out.
		// For example, setting only serverId "1" gives {"server_id":"1"}.
		JSON.put("server_id", serverId);
		JSON.put("igg_id", iggId);
		JSON.put("character_id", characterId);
		return JSON.toString();
	}
}
