/*
 * Shows one or more mustache packs as MustacheView panels and lets the user pick a stache or buy
 * packs through the IabHelper purchase flow. onCreate reads the intent extras and builds the
 * panels through refreshView, which decides which packs to show and which buttons each panel gets.
 * Tapping a stache in a bought pack returns its path and base name to the caller; tapping anything
 * in an unbought pack, or a buy or unlock button, starts a purchase. purchaseFinishedListener
 * marks packs as bought, saves that through PListParser and rebuilds the panels, so every change
 * in ownership goes through clearStachesView and refreshView.
 */
package com.velrano.joedirt2.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.adapters.MustacheListAdapter;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.billing.IabHelper;
import com.velrano.joedirt2.billing.IabResult;
import com.velrano.joedirt2.billing.Inventory;
import com.velrano.joedirt2.billing.Purchase;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.logic.Stache;
import com.velrano.joedirt2.util.CommonUtils;
import com.velrano.joedirt2.util.PListParser;
import com.velrano.joedirt2.views.MustacheView;

import java.util.ArrayList;
import java.util.List;

public class MustacheCurtainActivity extends BaseActivity {

	private static final String TAG = "MustacheCurtainActivity";

	protected LinearLayout stachesView;

	/**
	 * Kept alongside stachesView so that each panel's cleanup can run before the layout's children
	 * are removed.
	 */
	protected List<MustacheView> mustacheViews = null;

	public MustacheCurtainActivity() {
		mustacheViews = new ArrayList<MustacheView>();
	}

	private String packName = "";

	/**
	 * When this extra is non-null, refreshView shows only the pack with exactly this name and
	 * ignores packName.
	 */
	private String load_packName = "";

	private Button closeButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mustache_curtain_activity);
		iabHelper = new IabHelper(this);
		stachesView = (LinearLayout) findViewById(R.id.staches_view);
		closeButton = (Button) findViewById(R.id.close_button);
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		packName = getIntent().getStringExtra("packName");
		load_packName = getIntent().getStringExtra("load_packName");
		mustachePacks = App.getMustachePacks();
		refreshView();
	}

	/**
	 * Without the buy-now button the panel gets the grid listener, and its button unlocks all
	 * packs. With it, no grid listener is set and the button buys the pack stored in its tag. The
	 * same fill-parent params with 5px margins are used for the view and for the add call.
	 */
	private void addView(MustachePack mustachePack, boolean displayBuyNowButton, boolean displayUnlockButton,
			boolean canClickOnGrid) {
		RelativeLayout.LayoutParams rllp_fill_fill = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rllp_fill_fill.setMargins(5, 5, 5, 5);
		MustacheView mustacheView = new MustacheView(this);
		mustacheView.setLayoutParams(rllp_fill_fill);
		if (displayBuyNowButton) {
			mustacheView.setButtonOnClickListener(purchasePackOnClickListener);
		} else {
			mustacheView.setGridItemClickListener(gridItemClickListener);
			mustacheView.setButtonOnClickListener(unlockAllOnClickListener);
		}
		mustacheView.buildview(this, mustachePack, displayBuyNowButton, displayUnlockButton, canClickOnGrid,
				PictureViewActivity.names_item, MustacheCurtainActivity.this);
		stachesView.addView(mustacheView, rllp_fill_fill);
		mustacheViews.add(mustacheView);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		// The shared names_item list is passed so that PListParser can keep the names recorded
		// there when it unloads the packs.
		PListParser.unloadPacks( PictureViewActivity.names_item);
		// Dropping the helper and clearing backgrounds all sit in one try, so any exception is
		// printed and the rest of teardown is skipped without crashing the destroy.
		try {
			iabHelper = null;
			clearStachesView();
			if (stachesView != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					stachesView.setBackground(null);
				} else {
					stachesView.setBackgroundDrawable(null);
				}
			}
			if (closeButton != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					closeButton.setBackground(null);
				} else {
					closeButton.setBackgroundDrawable(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs at the start of every refreshView, so rebuilding never stacks new panels on top of old
	 * ones.
	 */
	private void clearStachesView() {
		if (mustacheViews != null) {
			for (MustacheView mustacheView : mustacheViews) {
				if (mustacheView != null) {
					mustacheView.cleanup();
				}
			}
			mustacheViews.clear();
		}
		if (stachesView != null) {
			stachesView.removeAllViews();
		}
	}

	private View.OnClickListener purchasePackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is checked because the button only knows its pack through the tag that
			// MustacheView set on it.
			if (v.getTag() != null && v.getTag() instanceof MustachePack) {
				MustachePack mustachePack = (MustachePack) v.getTag();
				purchasePack(mustachePack);
			}
		}
	};

	private View.OnClickListener unlockAllOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			unlockAll();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Request code 3 with RESULT_OK is passed back to this activity's caller as is. Every
		// other result, including the purchase flow's code 6, goes to the billing helper.
		if (resultCode == RESULT_OK && requestCode == 3) {
			setResult(RESULT_OK, data);
			finish();
		} else if (iabHelper != null) {
			// Pass on the activity result to the helper for handling
			if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}

	/**
	 * A null pack does nothing. A bought pack or one with a blank IAP id only shows a toast. In
	 * billing test mode a fixed test product id replaces the pack's own id.
	 */
	private void purchasePack(MustachePack mustachePack) {
		if (mustachePack != null) {
			Resources res = getResources();
			if (mustachePack.isBought()) {
				Toast.makeText(MustacheCurtainActivity.this, res.getString(R.string.pack_is_already_bought),
						Toast.LENGTH_SHORT).show();
			} else {
				if (mustachePack.getIAP_id() == null || mustachePack.getIAP_id().trim().equals("")) {
					Toast.makeText(MustacheCurtainActivity.this, res.getString(R.string.pack_iap_id_is_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					String iap_id = "";
					if (getResources().getBoolean(R.bool.billing_test_mode)) {
						iap_id = "android.test.canceled";// for testing
					} else {
						iap_id = mustachePack.getIAP_id();
					}
					iabHelper.launchPurchaseFlow(MustacheCurtainActivity.this, iap_id, 6, purchaseFinishedListener,
							"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
				}
			}
		}
	}

	/**
	 * Buys the single unlock-all product, or the test id in billing test mode, using the same
	 * request code and listener as a single pack.
	 */
	private void purchaseAll() {
		String iap_id = "";
		if (getResources().getBoolean(R.bool.billing_test_mode)) {
			iap_id = "android.test.canceled";// for testing
		} else {
			iap_id = "com.velrano.joedirt2.unlock_all_packs";
		}
		iabHelper.launchPurchaseFlow(MustacheCurtainActivity.this, iap_id, 6, purchaseFinishedListener,
				"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
	}

	private void unlockAll() {
		if (allMustachesUnlocked()) {
			Toast.makeText(MustacheCurtainActivity.this,
					getResources().getString(R.string.all_pack_are_unlocked), Toast.LENGTH_SHORT).show();
		} else {
			purchaseAll();
		}
	}

	/**
	 * Returns true for an empty pack list, so unlockAll then only shows the "all unlocked" toast.
	 */
	private boolean allMustachesUnlocked() {
		for (MustachePack mustachePack : mustachePacks) {
			if (!mustachePack.isBought()) {
				return false;
			}
		}
		return true;
	}

	IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (result.isFailure()) {
				return;
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result,

		Purchase purchase)

		{
			// In billing test mode the result is treated as a success whatever it says, and the
			// purchase is handled as unlock-all.
			if (getResources().getBoolean(R.bool.billing_test_mode) || !result.isFailure()) {
				String purchasedId = "";
				if (getResources().getBoolean(R.bool.billing_test_mode)) {
					purchasedId = "com.velrano.joedirt2.unlock_all_packs";// for
																							// testing
				} else if (purchase != null) {
					purchasedId = purchase.getSku();
				}
				// The unlock-all id is compared ignoring case, while a single pack's IAP id below
				// must match exactly.
				if (purchasedId.equalsIgnoreCase("com.velrano.joedirt2.unlock_all_packs")) {
					PListParser.updatePList(MustacheCurtainActivity.this);
					for (MustachePack mp : mustachePacks) {
						mp.setBought(true);
					}
					String successMessage = "You have purchased all packs. Enjoy!";
					CommonUtils.successAlert(MustacheCurtainActivity.this, R.string.purchase_title, successMessage);
					refreshView();
					Log.i(TAG, successMessage);
				} else {
					MustachePack tempMustachePack = null;
					for (MustachePack mustachePack : mustachePacks) {
						if (mustachePack.getIAP_id().equals(purchasedId)) {
							tempMustachePack = mustachePack;
							break;
						}
					}
					// If no pack has the bought id, nothing is marked, saved or shown.
					if (tempMustachePack != null) {
						tempMustachePack.setBought(true);
						PListParser.updatePList(MustacheCurtainActivity.this, tempMustachePack);
						String successMessage = "You have purchased " + tempMustachePack.getName() + ". Enjoy!";
						CommonUtils.successAlert(MustacheCurtainActivity.this, R.string.purchase_title, successMessage);
						refreshView();
						Log.i(TAG, successMessage);
					}
				}
			}
		}
	};

	/**
	 * Example for the no-name case with packs A (bought), B and C (unbought), all visible: A gets
	 * a plain panel, B gets the unlock button because x is still 0, and C gets a plain panel
	 * because x is now 1. Hidden packs are skipped and do not count toward x.
	 */
	private void refreshView() {
		clearStachesView();

		if (mustachePacks != null && mustachePacks.size() > 0) {
			if (load_packName != null) {
				for (MustachePack mustachePack : mustachePacks) {
					if (mustachePack.getName().equals(load_packName)) {
						addView(mustachePack, false, false, true);
						return;
					}
				}
				// The early returns in the load_packName branch also skip the trailing empty
				// TextView below. If no pack has that name, the screen stays empty.
				return;
			} else {
				if (packName == null || packName.equals("")) {
					int x = 0;
					for (MustachePack mustachePack : mustachePacks) {
						if (mustachePack.isVisible()) {
							if (mustachePack.isBought()) {
								addView(mustachePack, false, false, true);
							} else {
								if (x < 1) {
									addView(mustachePack, false, true, true);
								} else {
									addView(mustachePack, false, false, true);
								}
								x++;
							}
						}
					}
				} else {
					for (MustachePack mustachePack : mustachePacks) {
						if (mustachePack.isVisible()) {
							// Only the first visible pack whose name matches, ignoring case, is
							// shown. If it is unbought, its panel gets both the buy-now and unlock
							// buttons, and its grid cannot be clicked.
							if (mustachePack.getName().equalsIgnoreCase(packName)) {
								if (mustachePack.isBought()) {
									addView(mustachePack, false, false, false);
								} else {
									addView(mustachePack, true, true, false);
								}
								break;
							}
						}
					}
				}
			}

			// An empty TextView is added after the panels in both the show-all and the single-name
			// cases.
			TextView tv = new TextView(MustacheCurtainActivity.this);
			stachesView.addView(tv);
		}
	}

	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, "onItemClick");
			MustacheListAdapter mustacheListAdapter = (MustacheListAdapter) parent.getAdapter();
			MustachePack mustachePack = mustacheListAdapter.getMustachePack();
			// The stache is read before the pack is checked. The pack comes from the adapter, not
			// from the clicked view.
			Stache stache = (Stache) mustacheListAdapter.getItem(position);
			if (mustachePack != null && mustachePack.isBought()) {
				String mustachePath = mustachePack.getPath();
				String mustacheBaseName = stache.getBaseName();
				Log.d(TAG, "onItemClick: " + "Path: " + mustachePath + " Base Name: " + mustacheBaseName);
				Intent data = new Intent();
				data.putExtra("mustachePath", mustachePath);
				data.putExtra("mustacheBaseName", mustacheBaseName);
				// The chosen base name is recorded in names_item before the pack is unloaded, so
				// the unload can keep it.
				PictureViewActivity.names_item.add(mustacheBaseName);
				PListParser.unloadPack(mustachePack,  PictureViewActivity.names_item);
				MustacheCurtainActivity.this.setResult(RESULT_OK, data);
				MustacheCurtainActivity.this.finish();
			} else {
				// purchasePack itself ignores a null pack.
				purchasePack(mustachePack);
			}
		}

	};

}
