/*
 * Shared base for full-screen, portrait-locked activities. In onCreate it records the screen size
 * class and works out display and picture-area sizes, which subclasses read from protected fields.
 * It also runs the purchase-restore flow. restorePurchase asks iabHelper for the inventory, and
 * the query listener collects every owned pack SKU plus two fixed SKUs and hands them to
 * consumeAsync. The consume listener then marks the matching MustachePacks as bought and writes
 * them back through PListParser. This class never assigns iabHelper, so a subclass must set it up
 * before calling restorePurchase.
 */
package com.velrano.joedirt2.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.billing.IabHelper;
import com.velrano.joedirt2.billing.IabResult;
import com.velrano.joedirt2.billing.Inventory;
import com.velrano.joedirt2.billing.Purchase;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.util.CommonConstants;
import com.velrano.joedirt2.util.CommonUtils;
import com.velrano.joedirt2.util.PListParser;

import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
    private static final String TAG = BaseActivity.class.getName();
    protected int displayWidth;
    protected int displayHeight;
    protected int footerBarHeight;
    protected int pictureDisplayWidth;
    protected int pictureDisplayHeight;
    /**
     * Stays at the normal size class until onCreate reads the real layout of the device.
     */
    protected int screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;
    protected List<MustachePack> mustachePacks;
    protected IabHelper iabHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before any content view is set, so subclasses
        // must call setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The mask keeps only the size bits of screenLayout (small, normal, large or xlarge) and
        // drops the other flags packed into the same int.
        screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        Log.i("BaseActivity", "screenSize: " + screenSize);

        calcDisplayWidthAndHeight();
    }

    protected void calcDisplayWidthAndHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Width and height come from the larger or smaller side of the metrics according to
        // orientation, so in portrait the width is always the short side; for example, metrics of
        // 1080 by 1920 give displayWidth 1080 and displayHeight 1920.
        displayWidth = getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE? Math.max(dm.widthPixels, dm.heightPixels):Math.min(dm.widthPixels, dm.heightPixels);
        displayHeight = getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE?Math.min(dm.widthPixels, dm.heightPixels):Math.max(dm.widthPixels, dm.heightPixels);

        Log.i("BaseActivity", "displayWidth: " + displayWidth + " ; displayHeight: " + displayHeight);

        // The footer is one sixth of the width, so 1080 gives 180.
        footerBarHeight = displayWidth / 6;

        pictureDisplayWidth = displayWidth;
        // The picture area is what remains after the footer and the ad banner dimension; for
        // example, with a 150px banner, 1920 minus 180 minus 150 gives 1590.
        pictureDisplayHeight = (int) (displayHeight - footerBarHeight - this.getResources().getDimension(R.dimen.pictureview_adv_banner_height));

    }

    /**
     * Requires iabHelper to be set up already; the result arrives asynchronously in
     * queryFinishedListener.
     */
    protected void restorePurchase() {
		Log.d(TAG, "restorePurchase");

        // check what has been purchased, and unlock accordingly
        iabHelper.queryInventoryAsync(true, queryFinishedListener);
    }

    private IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// On failure an alert is shown and nothing is consumed or unlocked.
			if (result.isFailure()) {
				Log.d(TAG, "onQueryInventoryFinished: Failed");
				CommonUtils.showAlert(BaseActivity.this, R.string.purchase_title_failed, R.string.purchase_query_failed_msg);
			} else {
                List<Purchase> purchaseList = new ArrayList<Purchase>();
				// check which items were purchased by checking the InAppBilling inventory
				for (String sku : CommonConstants.ALL_PACKS) {
                    if (inventory.hasPurchase(sku)) {
                        purchaseList.add(inventory.getPurchase(sku));
                        Log.d(TAG, "restorePurchase:hasPurchase: " + sku);
                    }

				}
                // The unlock-all and remove-banner SKUs are checked separately from the ALL_PACKS
                // loop and appended after the pack purchases.
                if (inventory.hasPurchase("com.velrano.joedirt2.unlock_all_packs")) {
                    purchaseList.add(inventory.getPurchase("com.velrano.joedirt2.unlock_all_packs"));
                    Log.d(TAG, "restorePurchase:hasPurchase: com.velrano.joedirt2.unlock_all_packs");
                }
                if (inventory.hasPurchase("com.velrano.joedirt2.remove_banner_ad")) {
                    purchaseList.add(inventory.getPurchase("com.velrano.joedirt2.remove_banner_ad"));
                    Log.d(TAG, "restorePurchase:hasPurchase: com.velrano.joedirt2.remove_banner_ad");
                }
                Log.d(TAG, "restorePurchase:Number of Purchase: " + purchaseList.size());

                // Consumption starts only when something was found; otherwise the user is told
                // that restoring has finished.
                if (purchaseList.size()>0) {
                    iabHelper.consumeAsync(purchaseList, consumeMultiFinishedListener);
                }
                else
                    CommonUtils.showAlert(BaseActivity.this, R.string.purchase_title, R.string.restoring_complete);

			}
		}
	};

    /**
     * Purchases and results are matched by index, so results[i] describes purchases[i].
     */
    IabHelper.OnConsumeMultiFinishedListener consumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            Log.d(TAG, "restorePurchase:onConsumeMultiFinished: " + purchases);
            // When either list is null or empty, the method does nothing at all, and no alert is
            // shown.
            if (purchases!=null && purchases.size()>0 && results != null && results.size()>0) {
                Log.d(TAG, "restorePurchase:onConsumeMultiFinished: " + purchases.size());
                // Reloads the shared pack list from App so that the flags set below change the
                // same objects other screens use.
                mustachePacks = App.getMustachePacks();

                int len = results.size();
                Log.d(TAG, "restorePurchase:onConsumeMultiFinished: results: " + results.size());
                for (int i = 0; i < len; i++) {
                    IabResult result = results.get(i);
                    if (result.isFailure()) {
                        Log.d(TAG, "restorePurchase:onConsumeMultiFinished: results: [" + i + "] Failed");
                    } else {
                        // Guards against a results list that is longer than the purchases list.
                        if (i < purchases.size()) {
                            Purchase purchase = purchases.get(i);
                            // The banner SKU is only logged here, then falls into the per-pack
                            // branch below like any other single SKU.
                            if (purchase.getSku().equals("com.velrano.joedirt2.remove_banner_ad")) {
                                Log.d(TAG, "restorePurchase:onConsumeMultiFinished: updatePList: " + purchase.getSku());
                            }
                            if (purchase.getSku().equals("com.velrano.joedirt2.unlock_all_packs")) {
                                Log.d(TAG, "restorePurchase:onConsumeMultiFinished: " + purchase.getSku());
                                // set All pack to bought
                                for (MustachePack mustachePack : mustachePacks) {
                                    mustachePack.setBought(true);
                                    Log.d(TAG, "restorePurchase:onConsumeMultiFinished: updatePList: " + purchase.getSku());
                                }
                                // After every pack has been flagged, the whole plist is written
                                // once, instead of pack by pack as in the branch below.
                                PListParser.updatePList(BaseActivity.this);
                            } else {
                                Log.d(TAG, "restorePurchase:onConsumeMultiFinished: " + purchase.getSku());
                                for (MustachePack mustachePack : mustachePacks) {
                                    if (mustachePack.getIAP_id().equals(purchase.getSku())) {
                                        mustachePack.setBought(true);
                                        PListParser.updatePList(BaseActivity.this, mustachePack);
                                        Log.d(TAG, "restorePurchase:onConsumeMultiFinished: updatePList: " + purchase.getSku());
                                    }

                                }
                            }
                        }

                    }
                }
                // This alert is shown even if some individual results failed.
                CommonUtils.showAlert(BaseActivity.this, R.string.purchase_title, R.string.all_purchases_has_been_successfully_restored);

            }
        }
    };

	/**
	 * The single-consume callback evaluates isSuccess but discards it, so consuming one purchase
	 * changes no state here.
	 */
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
		}
	};

}
