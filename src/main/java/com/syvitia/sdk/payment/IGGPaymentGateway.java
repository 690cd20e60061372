/*
 * Sends a Google Play purchase's signed JSON and signature, with the numeric user id, to the
 * billing endpoint for the given game. It then turns the response's "code" into a success flag and
 * an accepted flag for the listener. The request itself is posted through IGGService.
 */
package com.syvitia.sdk.payment;

import android.util.Log;

import com.google.payment.Purchase;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService;

import java.util.HashMap;

import org.json.JSONObject;

public class IGGPaymentGateway extends IGGService{

	public static final String TAG = "IGGPaymentGateway";
	private static final String API = "https://billing.vendor.example/android/callback.php";
	
	public void submit(final Purchase purchase, String gameId, String iggId, final SubmittalFinishedListener listener) {
		String signature = purchase.getSignature();
		String signedData = purchase.getOriginalJson();
		
		// The game id is added to the query string, while the purchase data goes in the POST
		// parameters.
		final String actualAPI = API + "?gameid=" + gameId;
		String IGGId = iggId;
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("signed_data", signedData);
		params.put("signature", signature);
		// Integer.valueOf throws NumberFormatException for a non-numeric id. This happens before
		// any request is sent, and the exception goes back to the caller of submit.
		params.put("u_id", Integer.valueOf(IGGId).toString());
		
		super.postRequest(actualAPI, params, new IGGService.GeneralRequestListener() {
			
			@Override
			public void onGeneralRequestFinished(IGGError error,
					Integer statusCode, String responseString) {
				try {
						JSONObject json = new JSONObject(responseString);
						String code = json.getString("code");
						Log.i(TAG, "code in result" + code);
						// Codes "0", "1" and "2" count as success, and only "0" counts as
						// accepted. Any other code reports failure with accepted set to false.
						if (code.equals("0") || code.equals("1") || code.equals("2")) {
							boolean accepted = false;
							if (code.equals("0")) {
								accepted = true;
							}
							listener.onIGGPurchaseSubmittalFinished(true, accepted, purchase);
						} else {
							listener.onIGGPurchaseSubmittalFinished(false, false, purchase);
						}
				} catch (Exception e) {
					Log.d(TAG, "IOException");
			    	e.printStackTrace();

				}
			}
		});
	}
	
	public static interface SubmittalFinishedListener {
		void onIGGPurchaseSubmittalFinished(boolean success, boolean accepted, final Purchase purchase);
	}
	
}
