/*
 * Stand-in for Google Play's in-app billing helper, which no registry serves and which talks to a
 * store that is not rebuilt here. It answers unpaid: the store owns nothing and every purchase
 * flow ends in a failure, unless a test's own call (ownForTest, payForTest) says otherwise.
 * Listeners are called back at once. There is no key and no setup.
 */
package com.velrano.joedirt2.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private static boolean pays = false;

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public IabHelper(Context context) {
	}

	/** For tests only: the store owns this SKU, as if bought earlier. */
	public static void ownForTest(String sku) {
		owned.put(sku, new Purchase(sku));
	}

	/** For tests only: whether purchase flows are paid. Passing false also empties the store. */
	public static void payForTest(boolean paid) {
		pays = paid;
		if (!paid) {
			owned.clear();
		}
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				new Inventory(new HashMap<String, Purchase>(owned)));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases) {
			owned.remove(purchase.getSku());
			results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		}
		listener.onConsumeMultiFinished(purchases, results);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (pays) {
			Purchase purchase = new Purchase(sku);
			owned.put(sku, purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid"), null);
		}
	}

	/** No purchase flow waits for an activity result here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
