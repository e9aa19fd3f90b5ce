/*
 * Exercises the mustache picker: how packs are laid out, what tapping a mustache returns, and how
 * paid and unpaid purchases change the packs in memory and in the written plist. open starts the
 * activity with an optional packName extra, and the static helpers reach into a pack's
 * MustacheView for its title, grid and button; ShoppingCartActivityTest reuses packView and child.
 * Purchases go through IabHelper, which pays only after payForTest(true). Results are read both
 * from App.getMustachePacks() and from a fresh PListParser load, so the stored copy is checked
 * too.
 */
package com.velrano.joedirt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrano.joedirt2.activities.MustacheCurtainActivity;
import com.velrano.joedirt2.activities.PictureViewActivity;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.billing.IabHelper;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.util.PListParser;
import com.velrano.joedirt2.views.MustacheView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MustacheCurtainActivityTest extends AppTestCase {

	static MustacheCurtainActivity open(String packName) {
		Intent intent = new Intent().putExtra("packName", packName);
		return Robolectric.buildActivity(MustacheCurtainActivity.class, intent).setup().get();
	}

	/**
	 * Index counts children of the staches_view container, not packs in App, so when a packName is
	 * given the requested pack sits at 0.
	 */
	static MustacheView packView(Activity activity, int index) {
		return (MustacheView) ((ViewGroup) activity.findViewById(R.id.staches_view)).getChildAt(index);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T child(MustacheView view, Class<T> type) {
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getClass() == type) {
				return (T) view.getChildAt(i);
			}
		}
		return null;
	}

	static void tapGrid(MustacheView view, int position) {
		GridView grid = child(view, GridView.class);
		// The view argument is null and the id repeats the position, which is all the grid's item
		// click listener is given here.
		grid.performItemClick(null, position, position);
	}

	static MustachePack pack(int index) {
		return App.getMustachePacks().get(index);
	}

	private static ImageView gridImage(MustacheView view, int position) {
		GridView grid = child(view, GridView.class);
		// Passing null as convertView makes the adapter build a new row on each call.
		return (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.thumbnail_image);
	}

	@Test
	public void listsVisiblePacksWithMustachesOrLocks() {
		MustacheCurtainActivity activity = open(null);
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.staches_view)).getChildCount());

		MustacheView free = packView(activity, 0);
		assertEquals("Free pack", child(free, TextView.class).getText().toString());
		assertEquals(3, child(free, GridView.class).getAdapter().getCount());
		assertSame(pack(0).getStaches().get(0).getStacheDrawable(), gridImage(free, 0).getDrawable());
		GridView freeGrid = child(free, GridView.class);
		// The row built for position 0 is fed back as convertView for position 1, checking that a
		// recycled row is rebound to the second mustache's drawable.
		View recycled = freeGrid.getAdapter().getView(1, freeGrid.getAdapter().getView(0, null, freeGrid), freeGrid);
		assertSame(pack(0).getStaches().get(1).getStacheDrawable(), ((ImageView) recycled.findViewById(R.id.thumbnail_image)).getDrawable());
		assertEquals(View.GONE, child(free, Button.class).getVisibility());

		MustacheView hick = packView(activity, 1);
		// A pack not yet bought shows lock drawables in place of mustaches, together with a
		// visible unlock-all button.
		assertSame(pack(1).getStaches().get(0).getLockDrawable(), gridImage(hick, 0).getDrawable());
		Button unlockAll = child(hick, Button.class);
		assertEquals(View.VISIBLE, unlockAll.getVisibility());
		assertEquals(activity.getString(R.string.unlock_all), unlockAll.getText().toString());
	}

	@Test
	public void pickingAMustacheOfABoughtPackHandsItBack() {
		MustacheCurtainActivity activity = open(null);
		// Position 1 of the free pack is walrus; the result carries the pack path and base name,
		// and the name is also recorded in PictureViewActivity.names_item.
		tapGrid(packView(activity, 0), 1);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("free", result.getStringExtra("mustachePath"));
		assertEquals("walrus", result.getStringExtra("mustacheBaseName"));
		assertTrue(PictureViewActivity.names_item.contains("walrus"));
	}

	@Test
	public void unpaidPurchaseLeavesThePackLocked() {
		MustacheCurtainActivity activity = open(null);
		// Without payForTest(true) the purchase does not pay, so neither tapping a locked mustache
		// nor unlock-all finishes the activity, raises an alert or writes the pack as bought.
		tapGrid(packView(activity, 1), 0);
		child(packView(activity, 1), Button.class).performClick();

		assertFalse(activity.isFinishing());
		assertFalse(pack(1).isBought());
		assertNull(latestAlert());
		assertFalse(PListParser.loadMustachePacks(app).get(1).isBought());
	}

	@Test
	public void paidPackIsBoughtWrittenAndAnnounced() {
		IabHelper.payForTest(true);
		// Opened for a single pack, its button reads buy_now and buys only that pack, so pack 2
		// stays unbought.
		MustacheCurtainActivity activity = open("Hick pack");
		Button buyNow = child(packView(activity, 0), Button.class);
		assertEquals(activity.getString(R.string.buy_now), buyNow.getText().toString());
		buyNow.performClick();

		assertTrue(pack(1).isBought());
		assertTrue(PListParser.loadMustachePacks(app).get(1).isBought());
		assertFalse(pack(2).isBought());
		assertEquals(activity.getString(R.string.purchase_title) + ": You have purchased Hick pack. Enjoy!", latestAlert());
	}

	@Test
	public void paidUnlockAllBuysEveryPackAndThenSaysSo() {
		IabHelper.payForTest(true);
		MustacheCurtainActivity activity = open(null);
		child(packView(activity, 1), Button.class).performClick();

		for (MustachePack mustachePack : PListParser.loadMustachePacks(app)) {
			assertTrue(mustachePack.isBought());
		}
		assertTrue(pack(2).isBought());
		assertEquals(activity.getString(R.string.purchase_title) + ": You have purchased all packs. Enjoy!", latestAlert());
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.staches_view)).getChildCount() - 1);

		MustacheCurtainActivity again = open(null);
		// Once every pack is bought, pressing unlock-all again shows a toast instead of starting a
		// purchase.
		child(packView(again, 1), Button.class).performClick();
		assertEquals(again.getString(R.string.all_pack_are_unlocked), ShadowToast.getTextOfLatestToast());
	}
}
