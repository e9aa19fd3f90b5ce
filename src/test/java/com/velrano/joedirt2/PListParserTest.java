/*
 * Checks the plist-backed pack store: what the bundled packs hold, that bought and visible flags
 * survive a reload once written, that unloading frees drawables not in use, and how ImageUtils
 * samples decoded banners. PListParser.loadMustachePacks reads the stored list, and updatePList
 * either writes one pack or marks all bought. App.setMustachePacks(null) drops the in-memory copy,
 * so the next load reads what was written.
 */
package com.velrano.joedirt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.logic.Stache;
import com.velrano.joedirt2.util.CommonConstants;
import com.velrano.joedirt2.util.ImageUtils;
import com.velrano.joedirt2.util.PListParser;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

public class PListParserTest extends AppTestCase {

	@Test
	public void packsComeFromTheAssetsUntilWritten() {
		List<MustachePack> packs = PListParser.loadMustachePacks(app);
		assertEquals(Arrays.asList("Free pack", "Hick pack", "Ugly pack"),
				Arrays.asList(packs.get(0).getName(), packs.get(1).getName(), packs.get(2).getName()));
		assertTrue(packs.get(0).isBought());
		assertFalse(packs.get(2).isVisible());
		// The two paid packs' IAP ids, in order, make up CommonConstants.ALL_PACKS.
		assertEquals(Arrays.asList(CommonConstants.ALL_PACKS), Arrays.asList(packs.get(1).getIAP_id(), packs.get(2).getIAP_id()));
		assertEquals("handlebar", packs.get(0).getStaches().get(0).getBaseName());
		assertTrue(packs.get(0).getCount() <= packs.get(0).getStaches().size());
	}

	@Test
	public void boughtAndShownPacksStayAfterARestart() {
		MustachePack ugly = App.getMustachePacks().get(2);
		ugly.setBought(true);
		ugly.setVisible(true);
		PListParser.updatePList(app, ugly);

		// Clearing the cached list makes the reload come from storage rather than from memory.
		App.setMustachePacks(null);
		List<MustachePack> reloaded = PListParser.loadMustachePacks(app);
		assertTrue(reloaded.get(2).isBought());
		assertTrue(reloaded.get(2).isVisible());
		// Only the pack passed to updatePList was written, so Hick pack stays unbought.
		assertFalse(reloaded.get(1).isBought());

		// The one-argument form marks every pack bought.
		PListParser.updatePList(app);
		for (MustachePack mustachePack : PListParser.loadMustachePacks(app)) {
			assertTrue(mustachePack.isBought());
		}
	}

	@Test
	public void unloadKeepsOnlyTheDrawablesInUse() {
		for (MustachePack mustachePack : App.getMustachePacks()) {
			for (Stache stache : mustachePack.getStaches()) {
				stache.setStacheDrawable(new ColorDrawable());
				stache.setLockDrawable(new ColorDrawable());
			}
		}
		// Every drawable is set first, so a null afterwards proves unloadPacks cleared it; only
		// staches named in the list keep both their mustache and lock drawables.
		PListParser.unloadPacks(Arrays.asList("walrus"));

		List<Stache> free = App.getMustachePacks().get(0).getStaches();
		assertNull(free.get(0).getStacheDrawable());
		assertNull(free.get(0).getLockDrawable());
		assertNotNull(free.get(1).getStacheDrawable());
		assertNull(App.getMustachePacks().get(1).getStaches().get(0).getStacheDrawable());
	}

	@Test
	public void bannersAreSampledDownOnlyWhileTheyStillCover() throws Exception {
		Bitmap large = ImageUtils.getInstance().decodeStreamByWidthHeight(
				new ByteArrayInputStream(PictureViewActivityTest.png(800, 600)), 200, 100);
		assertEquals(200, large.getWidth());
		assertEquals(150, large.getHeight());

		Bitmap small = ImageUtils.getInstance().decodeStreamByWidthHeight(
				new ByteArrayInputStream(PictureViewActivityTest.png(100, 50)), 200, 100);
		// A 100x50 source is already smaller than the target, so it is decoded at full size.
		assertEquals(100, small.getWidth());
	}
}
