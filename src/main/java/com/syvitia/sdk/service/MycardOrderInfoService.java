/*
 * Turns IGGPaymentService callbacks into simpler ones: item lists arrive as raw JSON text and are
 * built into IGGGameItem objects, and order-number requests are reduced to a single string. Each
 * call creates its own IGGPaymentService and the class keeps no state.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGGameItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MycardOrderInfoService {
    public interface PaymentItemsListener{
        void onPaymentItemsLoadFinished(IGGError iggError, List<IGGGameItem> items);
    }
    public interface PaymentItemsOrdersSerialListener{
    
    	void onPaymentItemsOrdersSerialFinished( String mycardOrderNumber);
    }

 
    /**
     * Parses the text as a JSON array and builds one item per element, in order. If any element
     * fails, the partial list is dropped and a business error is reported; the return there keeps
     * the listener from being called a second time.
     */
    public void loadItems(String IGGId, String channelName, final PaymentItemsListener listener){
        IGGPaymentService service = new IGGPaymentService();        
        service.loadItems(IGGId, channelName, new IGGPaymentService.PaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(IGGError iggError, String JSONContent) {
                if (iggError.isOccurred()) {
                    listener.onPaymentItemsLoadFinished(iggError, null);
                } else {
                    ArrayList<IGGGameItem> items = new ArrayList<IGGGameItem>();
                    try {
                        JSONArray JSONList = new JSONArray(JSONContent);
                        for (int i=0; i<JSONList.length(); i++) {
                            JSONObject JSON = JSONList.getJSONObject(i);
                            IGGGameItem item = IGGGameItem.createFromJSON(JSON);
                            items.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onPaymentItemsLoadFinished(IGGError.businessError(e), null);
                        return;
                    }


                    // On success iggError is the service's own error object, so it is forwarded
                    // unchanged.
                    listener.onPaymentItemsLoadFinished(iggError, items);
                }
                return;
            }
        });
    }
    
    public void getOrderNumber(String IGGId,int GameItemId ,int ItemNum, final PaymentItemsOrdersSerialListener listener){
    	
    	// Passes empty strings for cha_id and server_id.
    	getOrderNumber(IGGId,GameItemId,ItemNum,"","",listener);
    }
    
    public void getOrderNumber(String IGGId,int GameItemId ,int ItemNum,String cha_id,String server_id, final PaymentItemsOrdersSerialListener listener){
    	
    	IGGPaymentService service = new IGGPaymentService();        
        service.getOrdersSerialNumber(IGGId, GameItemId, ItemNum, cha_id, server_id, new IGGPaymentService.PaymentItemsOrdersSerialListener()  {
            @Override
            public void onPaymentItemsOrdersSerialFinished(IGGError iggError, String mycardOrderNumber) {
                // The service's error is not forwarded, so the listener receives only the number,
                // with null replaced by an empty string.
                if ( mycardOrderNumber == null) { mycardOrderNumber = "";}
                listener.onPaymentItemsOrdersSerialFinished(mycardOrderNumber);
                return;
            }
        });
    }    
    
}
