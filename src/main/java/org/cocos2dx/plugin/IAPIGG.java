/*
 * Wraps IGGPayment as an in-app purchase plugin. configDeveloperInfo builds one process-wide
 * payment manager on the main thread. Its listener marks the plugin ready and turns purchase
 * outcomes into IAPWrapper results: 0 for paid, 1 for failed. getProducts blocks its caller for up
 * to about 30 seconds while loadItems requests the item list. The list returns through the
 * main-looper handler, which converts it to JSON in itemsStr. Activity results reach the store
 * helper through the static completePayment.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.payment.Purchase;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGCurrency;
import com.syvitia.sdk.payment.IGGGameItem;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.IGGPaymentPayload;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IAPIGG extends AbstractIAP {
	private static final String TAG = "IAPIGG";
	private Activity mContext = null;
	private boolean paymentReady = false;
	public String itemsStr;
	public boolean loadFinished;
	/**
	 * Static, so every instance shares it; payForProduct and completePayment use whichever
	 * instance configDeveloperInfo built while it was null.
	 */
	public static IGGPayment paymentManager;
	private Handler handler;
	public IAPIGG(Context context) {
		mContext = (Activity)context;
		// Bound to the main looper, so toasts and item conversion run on the UI thread; message 1
		// carries the loaded item list.
		handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                	List<IGGGameItem> items = (List<IGGGameItem>)msg.obj;
                	itemsStr = getProductJSON(items);
                }
                Log.d(TAG,"=======handleMessage======");
            }
		};
		Log.d(TAG, "IAPIGG init");
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		Log.d(TAG, "configDeveloperInfo:"+cpInfo);
		// The manager is built in a posted task, so it is still null when this method returns, and
		// paymentReady flips later. The build reads the current session's IGG id, so a session
		// must exist by then.
		if(paymentManager == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
				paymentManager = new IGGPayment(mContext,IGGSDK
				.sharedInstance().getGameId(), IGGAccountSession.currentSession
				.getIGGId(),
				new IGGPayment.IGGPurchaseListener() {
					@Override
					public void onIGGPurchasePreparingFinished(boolean success, String error) {
					    Log.d(TAG, "onIGGPurchasePreparingFinished with "+Boolean.toString(success));
				        if(success){
				        	paymentReady = true;
				            Log.d(TAG, "Initialized successfully, you can initiate purchase");
				        } else {
				            Log.d(TAG, error);
				            showToast("Initialization failed, can not initiate purchase");
				        }
					}
					@Override
					public void onIGGPurchaseFinished(Purchase purchase) {
						showToast("Successful payment");
						onPayResult(0, "支付成功");
					}
					@Override
					public void onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType type,Purchase purchase) {
						String message = null;
						// A gateway failure still reports 0 because the store purchase went
						// through. IAB_PURCHASE reports 1, and any other type reports no result.
						if (type == IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY) {
							message = "Payment is successful, but the gateway fails";
							onPayResult(0, "支付成功");
						} else if (type == IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE) {
							message = "Pay failure";
							onPayResult(1, "支付失败");
						}
						showToast(message);
					}
					@Override
					public void onIGGPurchaseStartingFinished(boolean success) {
					    if (!success) {
					        showToast("正在处理上单支付，请稍后购买");
					    }
					}
				});
				if(paymentManager==null){
					Log.e(TAG,"paymentManager is null");
				}
			  }
			});
		}
		
	}

	@Override
	public void payForProduct(Hashtable<String, String> cpInfo) {
		Log.d(TAG, "payForProduct");
		if (null == cpInfo) {
        	showToast("Sorry, you didn't select the items to be purchased");
        } else if (this.paymentReady) {
        	String serverId = cpInfo.get("serverId");
        	String characterId = cpInfo.get("characterId");
        	String productId = cpInfo.get("productId");
        	Log.d(TAG, "productId=" + productId);
        	IGGPaymentPayload payload = new IGGPaymentPayload();
        	payload.setServerId(serverId);
            payload.setIggId(IGGAccountSession.currentSession.getIGGId());
            payload.setCharacterId(characterId);
            paymentManager.pay(productId, payload);
        }
	}

	public void loadItems() {
		if (paymentManager == null) {
			Log.i(TAG,"=========loadItems error=========");
		} else {
			// Only the first call in each getProducts cycle sends a request, even though
			// getProducts calls this every 100 ms.
			if (!loadFinished) {
				loadFinished = true;
				paymentManager.loadItems("android", new IGGPayment.PaymentItemsListener() {
					@Override
					public void onPaymentItemsLoadFinished(IGGError error,
							List<IGGGameItem> items) {
						Log.i(TAG,"=========paymentManager.loadItems=========");
						if (error.isNone()) {
							Message msg = new Message();
							msg.what=1;
				        	msg.obj=items;
				        	handler.sendMessage(msg);
						} else {
							showToast("Get Product List failed, please try again later");
						}
					}
				});
			}
		}
	}
	
	@Override
	public String getProducts() {
		// The loop ends when the handler writes a non-empty string, which an empty list also does
		// as "[]", or after 300 sleeps of 100 ms. On timeout it returns "". The handler runs on
		// the main looper, so calling this on the main thread stalls until the timeout.
		itemsStr = "";
		this.loadFinished = false;
		int timeOut=0;
		while(itemsStr.length()==0&&timeOut<300){
			this.loadItems();
			try {
				Thread.sleep(100);
				timeOut++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG,"=========getProducts========="+this.itemsStr);
		return this.itemsStr;
	}

	private String getProductJSON(List<IGGGameItem> items){
		JSONArray jsonArr = new JSONArray();
		for (IGGGameItem item : items) {
			JSONObject singleData = new JSONObject();
			JSONObject baseAndGift = new JSONObject();
			JSONObject singleItemInfo = new JSONObject();
			try {
				item.getPurchase().setCurrency(IGGCurrency.Currency.USD);
				// Scales the price to hundredths: 0.99 USD gives round(9900.0) = 9900, divided as
				// a float by 100 gives "99.0".
				String price = ""+(float)Math.round(item.getPurchase().getUSDPrice()*10000.0)/100;
				Log.d(TAG,"100*price="+price);
				String title = String.format("%s(%s %s)",item.getTitle(),price,item.getPurchase().getCurrencyDisplay());
				singleData.put("product_id",item.getId().toString());
				baseAndGift.put("base",item.getPoint().toString());
				baseAndGift.put("gift",item.getFreePoint().toString());
				singleItemInfo.put("1",baseAndGift);
				singleData.put("items",singleItemInfo);
				singleData.put("name", title);
				singleData.put("price", price);
				singleData.put("add_times",item.getFreePoint().toString());
				singleData.put("product_attr", ""+item.getFlag());
				// Joins base and gift points, so 100 and 20 give "1|120". An exception in any put
				// drops only that item, since the array add comes last.
				singleData.put("game_id","1|"+(item.getPoint().intValue()+item.getFreePoint().intValue()));
				jsonArr.put(singleData);
			}catch(Exception e){
				e.printStackTrace();
			}
	    }
		if(jsonArr!=null){
			this.itemsStr = jsonArr.toString();
		}
		return this.itemsStr;
	}
	
	@Override
	public void setDebugMode(boolean debug) {

	}

	@Override
	public String getPluginVersion() {
		return "0.2";
	}

	@Override
	public String getSDKVersion() {
		return "0.4.4";
	}

	/**
	 * Posting to the main handler lets SDK callbacks on any thread show a toast.
	 */
	private void showToast(final String str) {
		handler.post(new Runnable(){
		    public void run(){
		        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
		    }
		});
		
	}

	private void onPayResult(int ret, String msg) {
		IAPWrapper.onPayResult(this, ret, msg);
	}
	
	public static void completePayment(int requestCode, int resultCode, Intent data) {
		// Returns without forwarding when the manager was never built or reports it is
		// unavailable.
		if (paymentManager == null || !paymentManager.isAvailable()) {
			Log.d("onActivityResult", "onActivityResult");
			return;
		}
		boolean isPayCallBack = paymentManager.getIABHelper().handleActivityResult(requestCode, resultCode, data);
		if(isPayCallBack) {
		}
	}
}
