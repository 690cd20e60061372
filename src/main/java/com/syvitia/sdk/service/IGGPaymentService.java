package com.syvitia.sdk.service;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGGameItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Loads payment items and order serial numbers from the server for the current game.
 */
public class IGGPaymentService extends IGGService {

	/**
     * The listener interface for an object interested in receiving notifications from the payment service.
     * 
     */
    public interface PaymentItemsListListener {

        /**
         * Called when the items list has been loaded.
         *
         * @param err empty if the request is successful.
         * @param itemsList The list of items available for purchase in the game.
         */
        void onPaymentItemsLoadFinished(IGGError err, List<IGGGameItem> itemsList);
    }

    /**
     * The listener interface for an object interested in receiving notifications from the item loading process (the raw JSON from the server).
     * 
     */
    public interface PaymentItemsListener {

        /**
         * Called when the JSON string with items information has been loaded.
         *
         * @param err empty if the request is successful.
         * @param itemsJSON The string representation of the raw JSON with items information.
         */
        void onPaymentItemsLoadFinished(IGGError err, String itemsJSON);
    }

    /**
     * The listener interface for an object interested in receiving notifications from the request of order serial number.
     * 
     */
    public interface PaymentItemsOrdersSerialListener {

        /**
         * Called when the order serial number has been loaded.
         *
         * @param err empty if the request is successful.
         * @param serialNumber The string representation of order serial number.
         */
        void onPaymentItemsOrdersSerialFinished(IGGError err, String serialNumber);
    }

    /**
     * Log tag for this service.
     */
    protected static String TAG = "IGGPaymentService";
	
    /**
     * This is set by loadItems and loadItemsList and later read by both order-serial methods to
     * choose the order endpoint. Load items on the same instance before requesting a serial, or
     * the URL is built from whatever channel was stored last.
     */
    private  String channelName;
    
    /**
     *
     * Load list payment items information from the server. Only call this method after the user has logged in successfully.
     *
     * @param IGGId The IGG ID of the current logged-in users.
     * @param channelName The payment channel name.
     * @param listener PaymentItemsListener will be called when the items loading finished.
     */
    public void loadItems(String IGGId, String channelName, final PaymentItemsListener listener) {
    	this.channelName = channelName;
    	// Query parameters are concatenated as given, with no URL encoding.
    	String URL = IGGURLHelper.getProductAPI()+ "?m_id=" + IGGId + "&g_id=" + IGGSDK.sharedInstance().getGameId() +"&p_name=" +channelName;
        super.getRequest(URL, null, new GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGError err, Integer statusCode,String responseString) {
            	// On a failed request the body is withheld and null is delivered. Otherwise the
            	// raw response text is passed on unparsed.
            	if(err.isOccurred()){
            		
            		listener.onPaymentItemsLoadFinished(err,null);
            		
            	}else{
            		listener.onPaymentItemsLoadFinished(err,responseString);
            	}
            }
        });

    }

    /**
     * Load the payment items and parse them into game items.
     *
     * @param IGGId The IGG ID of the current logged-in users.
     * @param channelName The payment channel name.
     * @param listener PaymentItemsListListener will be called when the items loading finished.
     */
    public void loadItemsList(String IGGId, String channelName, final PaymentItemsListListener listener) {
		this.channelName = channelName;
		// The load runs on a new instance; the channel used for later order requests is the one
		// stored on this instance at the line above.
		new IGGPaymentService().loadItems(IGGId, channelName, new PaymentItemsListener() {

			@Override
			public void onPaymentItemsLoadFinished(IGGError err, String itemsJSON) {

				if (err.isOccurred()) {
					listener.onPaymentItemsLoadFinished(err, null);
				} else {
					ArrayList<IGGGameItem> items = new ArrayList<IGGGameItem>();

					try {
						// The body must be a top-level JSON array of item objects. One malformed
						// entry fails the whole list, and no partial list is delivered.
						JSONArray data = new JSONArray(itemsJSON);
						for (int i = 0; i < data.length(); i++) {
							items.add(IGGGameItem.createFromJSON(data.getJSONObject(i)));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onPaymentItemsLoadFinished(IGGError.businessError(e),
								null);
						return;
					}

					// The list may be empty if the server returned an empty array; that still
					// counts as success.
					listener.onPaymentItemsLoadFinished(err, items);
				}
			}
		});
	}
    
    /**
     * Request an order serial number for a game item.
     *
     * @param IGGId The IGG ID of the current logged-in users.
     * @param itemId The number of game item id.
     * @param amount The number of game item amount.
     * @param charId The character id in game.
     * @param serverId The server id in game.
     * @param listener PaymentItemsOrdersSerialListener will be called when the request finished.
     */
    public void getOrdersSerialNumber(String IGGId, int itemId, int amount,String charId, String serverId, final PaymentItemsOrdersSerialListener listener){
		// The endpoint depends on the channelName stored by the last item load. itemId and amount
		// are appended as decimal integers.
		String URL = IGGURLHelper.getProductOrderNumberAPI(channelName)+ "?u_id=" + IGGId + "&g_id=" + IGGSDK.sharedInstance().getGameId() +"&item_id=" +itemId +"&amount=" + amount+ "&cha_id="+charId + "&server_id="+ serverId;
        super.getRequest(URL, null, new GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGError err, Integer statusCode,String responseString) {
            	if(err.isOccurred()){
            		listener.onPaymentItemsOrdersSerialFinished(err,null);
            	}else{
            		try {
            			Log.i(TAG,"responseString:" + responseString);
            			JSONObject rootGson = new JSONObject(responseString);
            			// Code "0" marks success, and "sn" then holds the serial number.
            			if (rootGson.getString("code").equals("0")){
            				String orderSerialNumber = rootGson.getString("sn");
            				
            				listener.onPaymentItemsOrdersSerialFinished(err,orderSerialNumber);
            			}else{
            				// A non-zero code still passes the request's err, which reports no
            				// error, so callers must treat a null serial as failure rather than
            				// rely on err alone.
            				listener.onPaymentItemsOrdersSerialFinished(err,null);	
            			}
            		} catch (Exception e) {
            			// Parse failures, including a missing "code" or "sn", also end with err
            			// unchanged and a null serial.
            			e.printStackTrace();
            			listener.onPaymentItemsOrdersSerialFinished(err,null);	
            		}
            	}
            }
        });
	}
    
    /**
     * Request an order serial number for a game item with an amount in the given currency.
     *
     * @param IGGId The IGG ID of the current logged-in users.
     * @param itemId The number of game item id.
     * @param amount The game item amount.
     * @param currency The currency of the amount.
     * @param charId The character id in game.
     * @param serverId The server id in game.
     * @param listener PaymentItemsOrdersSerialListener will be called when the request finished.
     */
    public void getBlueOrdersSerialNumber(String IGGId, int itemId, String amount, String currency,String charId, String serverId, final PaymentItemsOrdersSerialListener listener){
		// Same as getOrdersSerialNumber, except that amount is a string and a currency parameter
		// is added. Response handling is identical: a null serial with an unchanged err means the
		// server refused or the body could not be read.
		String URL = IGGURLHelper.getProductOrderNumberAPI(channelName)+ "?u_id=" + IGGId + "&g_id=" + IGGSDK.sharedInstance().getGameId() +"&item_id=" +itemId +"&amount=" + amount+ "&currency=" + currency + "&cha_id="+charId + "&server_id="+ serverId;
        super.getRequest(URL, null, new GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGError err, Integer statusCode,String responseString) {
            	if(err.isOccurred()){
            		listener.onPaymentItemsOrdersSerialFinished(err,null);
            	}else{
            		try {
            			Log.i(TAG,"responseString:" + responseString);
            			JSONObject rootGson = new JSONObject(responseString);
            			if (rootGson.getString("code").equals("0")){
            				String orderSerialNumber = rootGson.getString("sn");
            				
            				listener.onPaymentItemsOrdersSerialFinished(err,orderSerialNumber);
            			}else{
            				listener.onPaymentItemsOrdersSerialFinished(err,null);	
            			}
            		} catch (Exception e) {
            			e.printStackTrace();
            			listener.onPaymentItemsOrdersSerialFinished(err,null);	
            		}
            	}
            }
        });
	}

}
