/*
 * Runs Google Play in-app purchases. IabHelper setup leads to an inventory query, and any owned
 * purchases are then submitted to IGGPaymentGateway. An accepted submission is consumed, and each
 * finished consume submits the next cached purchase. The isLocked flag is shared by all callbacks
 * and keeps pay from starting while a setup, query, submit or consume step is running. The
 * ownedPurchase list holds purchases that are not yet consumed. Results reach the caller through
 * IGGPurchaseListener.
 */
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.payment.IabHelper;
import com.google.payment.IabResult;
import com.google.payment.Inventory;
import com.google.payment.Purchase;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGPaymentService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *Single commodity purchase, currently supports Google Play in-app billing
 *@ignore
 */

public class IGGPayment implements IabHelper.QueryInventoryFinishedListener,
		IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener,IabHelper.OnIabSetupFinishedListener,IGGPaymentGateway.SubmittalFinishedListener{

	/**
	 * Identify this class from LogCat.
	 * @ignore
	 */
	static final String TAG = "IGGPayment";
	/**
	 * Message codes for IABHandler. PURCHASE_QUEST_CODE is the request code passed to
	 * launchPurchaseFlow.
	 */
	public static final int SHOW_DILIVER_GOOGS_WAITING = 53710;
	public static final int PURCHASE_QUEST_CODE = 53714;
	private IabHelper helper = null;

	/**
	 * Set to true only after setup succeeds. Until then, pay only logs and returns.
	 */
	private boolean isAvailable = false;//google inapp payment is available?
	/**
	 * Purchases that are owned but not yet consumed. The list is replaced by the inventory query,
	 * added to after a purchase and removed from after a successful consume.
	 */
	private List<Purchase> ownedPurchase = null;
	static final int PURCHASE_START_CONSUME = 53715;
	static final int PURCHASE_DONE_UPDATE_UI = 53716;
	static final int SHOW_MSG_TOAST = 53717;
	static final int SHOW_WAITING_BOX = 53718;
	static final int START_POST_THREAD = 53719;

	private IABHandler hander = null;
	
	private Activity activity = null;
	private String gameId;
	private String iggId;
	
	private IGGPurchaseListener purchaseListener;
	/**
	 * True while a billing or gateway step is running. Each failure branch and each finished
	 * consume set it back to false.
	 */
	private boolean isLocked = false;
	
	public IGGPayment(Activity context,String gameId,String iggId, IGGPurchaseListener listener) {
		this.gameId = gameId;
		this.iggId = iggId;
		
		Log.d(TAG, "in initPayHelper");
		activity = context;
		hander = new IABHandler();
		ownedPurchase = new ArrayList<Purchase>();

		this.purchaseListener = listener;

		// Setup is asynchronous, and onIabSetupFinished is called back on this object.
		helper = new IabHelper(activity, IGGSDK.sharedInstance().getPaymentKey());
		helper.enableDebugLogging(true);
		Log.d(TAG, "Try to Starting IAP setup.");
		helper.startSetup(this);
		Log.d(TAG, "out initPayHelper");
	}
	
	/**
	 * Releases the billing helper when the object is garbage-collected. Clearing the field keeps a
	 * second call from disposing it twice.
	 */
	@Override
	public void finalize() {
		if (helper != null) {
			helper.dispose();
			helper = null;
		}
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public IabHelper getIABHelper() {
		return helper;
	}

	public void loadItems(PaymentItemsListener listener) {
		this.loadItems("android", listener);
	}
	
	/**
	 * The response is parsed as a JSON array of IGGGameItem. On a parse error the listener gets a
	 * business error and the method returns, so the listener is called only once.
	 */
	public void loadItems(String channelName,final PaymentItemsListener listener) {
		IGGPaymentService lis = new IGGPaymentService();
		
		lis.loadItems(iggId, channelName, new IGGPaymentService.PaymentItemsListener() {
			
			@Override
			public void onPaymentItemsLoadFinished(IGGError error,
					String responseString) {
				if (error.isOccurred()) {
					listener.onPaymentItemsLoadFinished(error, null);
				} else {
					ArrayList<IGGGameItem> items = new ArrayList<IGGGameItem>();
					
					try {
						JSONArray jsonArray = new JSONArray(responseString);
						for (int i = 0; i < jsonArray.length(); i++) {
							items.add(IGGGameItem.createFromJSON(jsonArray.getJSONObject(i)));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onPaymentItemsLoadFinished(IGGError.businessError(e), null);
						return;
					}
					
					listener.onPaymentItemsLoadFinished(error, items);
				}
			}
		});
	}

	/**
	 * Purchase products
	 * @param prudctID
	 * @param payload
	 */
	public void pay(String prudctID, IGGPaymentPayload payload) {
		// Returns without any listener callback while another step holds the lock.
		if (this.isLocked) {
			return;
		}
		Log.d(TAG, "in pay prudctID = " + prudctID);
		if (isAvailable) {
			this.isLocked = true;			
			boolean bFound = false;
			{
				//Looking at the list of cached, if the purchase has not been followed-up, we do not allow purchase more
				Purchase temp = null;
				// Looks for an unconsumed purchase with the same SKU among those cached from the
				// inventory or from earlier purchases.
				Iterator<Purchase> iter = ownedPurchase.iterator();
				while (iter.hasNext()) {
					temp = iter.next();
					Log.e(TAG, "The last  unconsumed product ID:"
							+ temp.getSku());
					if (temp.getSku().equals(prudctID)) {
						bFound = true;
						break;
					}
				}
				// An item that is already owned is resubmitted to the gateway instead of being
				// bought again.
				if(bFound)
				{
					Log.d(TAG, "you have by the item just post to igg"+prudctID);
					showWatingBox(true);
					verifyConsumeFinished(temp);
				}
				else{
					Log.d(TAG, "try to buy flow "+prudctID);
					if (helper != null) {
						// While the helper is busy with another async call, the lock is released
						// and the caller is told the start failed.
						if (helper.isAsyncInProgress()) {
							this.isLocked = false;
							Log.e(TAG,"There is  reasons: Last orders are consuming,please wait retry");
							this.purchaseListener.onIGGPurchaseStartingFinished(false);
							return;
						}
						try {
							// The serialized payload goes with the purchase, and the result
							// arrives in onIabPurchaseFinished.
							helper.launchPurchaseFlow(activity, prudctID, PURCHASE_QUEST_CODE,
									this, payload.serialize());
						} catch (Exception e) {
							e.printStackTrace();
							// If the launch throws, the failure is reported with no purchase and
							// the lock is released so pay can be retried.
							this.purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.IAB_PURCHASE, null);
							this.isLocked = false;
						}
						
					} else {
						Log.e(TAG,"There is reasons: Payment initialization failed");
					}
				}
			}
			Log.d(TAG, "out pay");
		} else {
			Log.e(TAG,"Please google play Payment initialized successfully, then initiate purchase");
		}
	}
	

	/**
	 * Discards the cached purchases and builds a new helper, so setup, the inventory query and
	 * resubmission run again from the start.
	 */
	@Override
	public void onIabServiceUnavailable() {
		Log.e(TAG, "Again Try to Starting IAP setup.");
		ownedPurchase = new ArrayList<Purchase>();
		helper = new IabHelper(activity, IGGSDK.sharedInstance().getPaymentKey());
		helper.enableDebugLogging(true);
		Log.d(TAG, "Again Try to Starting IAP setup.");
		helper.startSetup(this);
		Log.d(TAG, "out initPayHelper");
		
	}

	
	@Override
	public void onIabSetupFinished(IabResult result) {
		Log.d(TAG, "in onIabSetupFinished");
		// The lock is held through setup and the inventory query. It is released on failure, or
		// once the inventory is handled or its first purchase is consumed.
		this.isLocked = true;
		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			Log.e(TAG, "Problem setting up in-app billing: " + result);
			showMsg("Problem setting up in-app billing: " + result);
			this.isLocked = false;
			Log.e(TAG,"Payment initialization failed,Please check install a new version of Google Play and make sure your system version largers than 2.2 please and  whether the network is limited and whether this configuration google play account");
			this.purchaseListener.onIGGPurchasePreparingFinished(false, "Run function onIabSetupFinished() fails.Problem setting up in-app billing: " + result);
		} else {
			// Hooray, IAP is fully set up. Now, let's get an inventory of stuff
			// we own.
			Log.d(TAG, "Setup successful. Querying inventory.");
			isAvailable = true;
			try {
				// onQueryInventoryFinished receives the result. If this call throws, the lock is
				// released here instead.
				helper.queryInventoryAsync(this);
				// OPEN GOOGLE Order query interface, which is unlocked when the completion query in asynchronous
			} catch (Exception e) {
				this.isLocked = false;
				Log.e(TAG, e.getMessage());
			}
			Log.d(TAG, "out onIabSetupFinished");
		}
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		Log.d(TAG, "in QueryInventoryFinishedListener");
		if (result.isFailure()) {
			Log.e(TAG, "Failed to query inventory: " + result);
			// Handle failure here
            showMsg("Failed to query inventory: " + result);
			Log.e(TAG,"Last items consumed failure,Please Check whether the network is limited");
			this.isLocked = false;
			this.purchaseListener.onIGGPurchasePreparingFinished(false, "Run function onQueryInventoryFinished() fails.Problem setting up in-app billing: " + result.toString());
		} else {

			// Replaces the cache with every purchase Google Play reports as owned.
			ownedPurchase = inventory.getAllPurchases();
			
			// Only the first purchase is submitted here, and onConsumeFinished chains the rest.
			// For example, with three owned purchases, each finished consume submits the next,
			// until the list is empty.
			if (ownedPurchase.size() > 0) {
				Purchase temp = ownedPurchase.get(0);
				verifyConsumeFinished(temp);
			}
			else
			{
				this.isLocked = false;
			}
			// Preparing is reported as successful even while the first pending purchase is still
			// being submitted.
			this.purchaseListener.onIGGPurchasePreparingFinished(true, null);
			Log.d(TAG, "out QueryInventoryFinishedListener");
		}
	}

	/**
	 * Locks and sends the purchase to the gateway, which calls onIGGPurchaseSubmittalFinished. A
	 * null purchase does nothing. An exception from submit, such as a non-numeric iggId, releases
	 * the lock.
	 */
	public void verifyConsumeFinished(Purchase purchase) {
		try {
			if (purchase != null) {
				this.isLocked = true;
				IGGPaymentGateway gttwy = new IGGPaymentGateway();
				gttwy.submit(purchase, gameId, iggId, this);
			}
			
		} catch (Exception e) {
			this.isLocked = false;
			Log.e(TAG, e.getMessage());
		}
		
	}

	@Override
	public void onIabPurchaseFinished(IabResult result,
			final Purchase purchase) {
		if (result.isFailure()) {
			Log.e(TAG, "Error purchasing: " + result);
			this.isLocked = false;
			this.purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.IAB_PURCHASE, purchase);
			
			return;
		} else {
			Log.d(TAG, "Purchase successful try to post to igg");
			// Caching the purchase lets onConsumeFinished remove it, and lets a retry of the same
			// SKU resubmit it if consuming fails.
			ownedPurchase.add(purchase);
			showWatingBox(true);
			verifyConsumeFinished(purchase);
			Log.d(TAG, "out OnIabPurchaseFinishedListener");
		}
	}

	@Override
	public void onIGGPurchaseSubmittalFinished(boolean success, boolean accepted, Purchase purchase) {
		// The waiting box shown before submission is hidden first, whatever the outcome.
		this.showWatingBox(false);
		if (success == false) {
			this.isLocked = false;
			Log.d(TAG, "isLocked===onIGGPurchaseSubmittalFinished===" + this.isLocked);
			this.purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.IGG_GATEWAY, purchase);
		} else {
			{
				Log.d(TAG, "IABHandler.sendMessage PURCHASE_START_CONSUME");
				// Only gateway code "0" counts as accepted. Codes "1" and "2" still go on to
				// consume, but without calling onIGGPurchaseFinished.
				if (accepted) {
					this.purchaseListener.onIGGPurchaseFinished(purchase);	
				}
				try {
					Log.d(TAG, "isLocked===onIGGPurchaseSubmittalFinished= accepted=="+this.isLocked);
					// The lock stays set until onConsumeFinished. It is cleared here only if
					// consumeAsync throws.
					helper.consumeAsync(purchase,
							IGGPayment.this);
				} catch (Exception e) {
					this.isLocked = false;
					e.printStackTrace();
				}
			}
		}
	}
	

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		if (result.isSuccess()) {
			ownedPurchase.remove(purchase);
			this.isLocked = false;
			int endUnconsumeCount = ownedPurchase.size();
			// Continues draining the cache one purchase at a time, each submission locking again.
			if (endUnconsumeCount > 0) {
				Purchase temp = ownedPurchase.get(0);
				verifyConsumeFinished(temp);
			}
			Log.d(TAG, "Purchase successful.");
		} else {
			// A failed consume leaves the purchase cached, so the next pay for that SKU resubmits
			// it.
			this.isLocked = false;
			Log.d(TAG, "onConsumeFinished consume failed");
		}
		Log.d(TAG, "out OnConsumeFinishedListener");
	}

	
	/**
	 * Posted to IABHandler so the message is handled on the handler's thread.
	 */
	public void showMsg(String message) {
		Message msg = new Message();
		msg.what = SHOW_MSG_TOAST;
		msg.obj = message;
		hander.sendMessage(msg);
	}

	public void showMsgById(int messageId) {
		Message msg = new Message();
		msg.what = SHOW_MSG_TOAST;
		// The text stays empty when there is no activity to resolve the string resource.
		msg.obj = "";
		if (activity != null)
			msg.obj = activity.getString(messageId);
		hander.sendMessage(msg);
	}

	/**
	 * Encoded in arg1 as 1 to show and 0 to hide. IABHandler switches on that value.
	 */
	public void showWatingBox(boolean bShow) {
		Message msg = new Message();
		msg.what = SHOW_WAITING_BOX;
		if (true == bShow)
			msg.arg1 = 1;
		else
			msg.arg1 = 0;
		hander.sendMessage(msg);
	}

	/**
	 * Created in the constructor with no explicit looper, so it runs on the looper of the thread
	 * that built this object.
	 */
	private class IABHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Log.d("IABHandler", "in handleMessage");
			switch (msg.what) {
			case SHOW_MSG_TOAST:
				{
					Log.d("IABHandler", "PURCHASE_DONE_UPDATE_UI");
					
				}
				break;
			case SHOW_WAITING_BOX:
				{ 
					Log.d("IABHandler", "SHOW_WAITING_BOX");
					switch (msg.arg1) {
						case 0:
							Log.i("IABHandler", "hide");
							
							break;
						case 1:
							Log.i("IABHandler", "show");
							break;
						default:
							break;
					}
				}
				break;
			default:
				break;
			}
			Log.d("IABHandler", "out handleMessage");
		}
	}
	
	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	
	public String getIggId() {
		return iggId;
	}

	public void setIggId(String iggId) {
		this.iggId = iggId;
	}

	/**
	 * IAB_PURCHASE covers launch and purchase errors. IGG_GATEWAY covers submissions that the
	 * gateway does not mark as successful.
	 */
	public static enum IGGPurchaseFailureType {
		IAB_SETUP,
		IAB_PURCHASE,
		IGG_GATEWAY
	}

	/**
	 * Preparing reports the setup and inventory result, starting reports a refused purchase start,
	 * finished reports a purchase the gateway accepted, and failed carries the step that failed.
	 */
	public static interface IGGPurchaseListener {
		void onIGGPurchaseFinished(final Purchase purchase);
		void onIGGPurchaseStartingFinished(boolean isSuccessful);
		void onIGGPurchasePreparingFinished(boolean isSuccessful, final String msg);
		void onIGGPurchaseFailed(final IGGPurchaseFailureType failureType, final Purchase purchase);
	}

	public interface PaymentItemsListener {
		void onPaymentItemsLoadFinished(IGGError error, final List<IGGGameItem> items);
	}
	
}
