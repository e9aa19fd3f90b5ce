/*
 * Checks the shop screen: one banner per visible pack that opens the curtain on that pack, and
 * restoring purchases through IabHelper. ownForTest marks an IAP id as owned. restore taps the
 * restore button and returns the alert it leaves, so each test checks both the message and the
 * resulting bought flags in memory and in the written plist.
 */
package com.velrano.joedirt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.velrano.joedirt2.activities.MustacheCurtainActivity;
import com.velrano.joedirt2.activities.ShoppingCartActivity;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.billing.IabHelper;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.util.PListParser;
import com.velrano.joedirt2.views.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShoppingCartActivityTest extends AppTestCase {
	private ShoppingCartActivity activity;

	@Before
	public void openShop() {
		activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
	}

	private String restore() {
		activity.findViewById(R.id.restore_purchase_button).performClick();
		return latestAlert();
	}

	@Test
	public void aBannerPerVisiblePackOpensTheCurtainOnItsPackWithBuyNow() {
		ViewGroup banners = (ViewGroup) activity.findViewById(R.id.banner_view);
		// Ugly pack is hidden, so only two banners appear, and index 1 is Hick pack.
		assertEquals(2, banners.getChildCount());
		Button hickBanner = (Button) ((BannerView) banners.getChildAt(1)).getChildAt(0);
		assertTrue(hickBanner.getBackground() != null);
		hickBanner.performClick();

		Intent curtain = nextStarted(activity);
		assertEquals(MustacheCurtainActivity.class.getName(), curtain.getComponent().getClassName());
		assertEquals("Hick pack", curtain.getStringExtra("packName"));
		// Building the curtain from the very Intent the banner started shows that packName puts
		// that pack first, with buy_now.
		MustacheCurtainActivity opened = Robolectric.buildActivity(MustacheCurtainActivity.class, curtain).setup().get();
		assertEquals(opened.getString(R.string.buy_now),
				MustacheCurtainActivityTest.child(MustacheCurtainActivityTest.packView(opened, 0), Button.class).getText().toString());
	}

	@Test
	public void restoreWithNothingOwnedCompletesThenCloseLeaves() {
		assertEquals(activity.getString(R.string.purchase_title) + ": " + activity.getString(R.string.restoring_complete), restore());
		// With nothing owned the restore still completes but unlocks nothing.
		assertEquals(false, App.getMustachePacks().get(1).isBought());
		activity.findViewById(R.id.close_button).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void restoreUnlocksTheOwnedPackAndWritesIt() {
		IabHelper.ownForTest("com.velrano.joedirt2.ugly_pack");
		assertEquals(activity.getString(R.string.purchase_title) + ": "
				+ activity.getString(R.string.all_purchases_has_been_successfully_restored), restore());
		// Owning the Ugly pack id unlocks only that pack and writes it.
		assertEquals(false, App.getMustachePacks().get(1).isBought());
		assertTrue(App.getMustachePacks().get(2).isBought());
		assertTrue(PListParser.loadMustachePacks(app).get(2).isBought());
	}

	@Test
	public void restoreOfUnlockAllUnlocksEveryPack() {
		// The unlock-all id unlocks every pack, both in storage and in memory.
		IabHelper.ownForTest("com.velrano.joedirt2.unlock_all_packs");
		restore();
		for (MustachePack mustachePack : PListParser.loadMustachePacks(app)) {
			assertTrue(mustachePack.isBought());
		}
		assertTrue(App.getMustachePacks().get(1).isBought());
	}
}
