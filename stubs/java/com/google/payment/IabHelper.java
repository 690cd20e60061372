/*
 * Stand-in for the Google Play in-app billing helper (com.google.payment.IabHelper). There is no
 * billing service: the helper keeps in memory the purchases that the account has paid for and not
 * consumed, shared by every helper as the store would, and answers on the main thread. Billing
 * answers unpaid: a purchase flow, whose result comes back through the activity's
 * onActivityResult (handleActivityResult), ends in failure unless a test's own call
 * (setPaying(true)) lets it go through.
 */
package com.google.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	/** The action of the store's purchase screen that launchPurchaseFlow starts. */
	public static final String ACTION_PURCHASE = "com.google.payment.PURCHASE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
		void onIabServiceUnavailable();
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final List<Purchase> sOwned = new ArrayList<Purchase>();
	private static volatile boolean sPaying;
	private static volatile boolean sInventoryFails;
	private static int sOrders;

	private final Context mContext;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private boolean mDebug;
	private boolean mSetupDone;
	private String mAsyncOperation;
	private int mRequestCode;
	private String mSku;
	private String mPayload;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// The public key is ignored; no signature is checked, unlike the real helper.
		mContext = context.getApplicationContext();
	}

	/** A test's own call: purchase flows that end from now on are paid (true) or not (false, the start). */
	public static void setPaying(boolean paying) {
		sPaying = paying;
	}

	/** A test's own call: inventory queries from now on fail (true), as on a limited network, or not (false, the start). */
	public static void setInventoryFailing(boolean failing) {
		sInventoryFails = failing;
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Always succeeds here; the real setup fails when the billing service is missing.
		mMain.post(new Runnable() {
			public void run() {
				mSetupDone = true;
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void dispose() {
		mSetupDone = false;
		mPurchaseListener = null;
	}

	public boolean isAsyncInProgress() {
		return mAsyncOperation != null;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		start("refresh inventory");
		mMain.post(new Runnable() {
			public void run() {
				mAsyncOperation = null;
				if (sInventoryFails) {
					listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory."), null);
					return;
				}
				synchronized (sOwned) {
					listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(sOwned));
				}
			}
		});
	}

	/** Shows the store's purchase screen; its answer comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		start("launchPurchaseFlow");
		mRequestCode = requestCode;
		mSku = sku;
		mPayload = extraData;
		mPurchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	/** The purchase screen's result: true if it belongs to this helper's purchase flow. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		mAsyncOperation = null;
		// The data intent is ignored; the real helper reads the response code and purchase data
		// from it.
		if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else if (!sPaying) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unpaid: the purchase did not go through."), null);
		} else {
			Purchase purchase;
			synchronized (sOwned) {
				int order = ++sOrders;
				JSONObject json = new JSONObject();
				try {
					json.put("orderId", "GPA.STUB-" + order).put("packageName", mContext.getPackageName()).put("productId", mSku)
							.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("developerPayload", mPayload).put("purchaseToken", "token-" + order);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				purchase = new Purchase(mSku, json.toString(), "unsigned-" + order);
				sOwned.add(purchase);
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		start("consume");
		mMain.post(new Runnable() {
			public void run() {
				mAsyncOperation = null;
				boolean owned;
				synchronized (sOwned) {
					owned = sOwned.remove(purchase);
				}
				listener.onConsumeFinished(purchase, owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
						: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
			}
		});
	}

	private void start(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
		if (mAsyncOperation != null) {
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation(" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		if (mDebug) {
			Log.d("IabHelper", "Starting async operation: " + operation);
		}
	}
}
