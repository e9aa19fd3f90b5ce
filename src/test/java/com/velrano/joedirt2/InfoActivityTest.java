/*
 * Drives the share screen through its cells and checks what each tap does: either the Intent it
 * starts or the alert it shows. openInfo builds a fresh InfoActivity before every test. click
 * pairs a tap with the helper that returns the next started Intent, which is null when the tap
 * only raised an alert. alert rebuilds the "title: message" form that latestAlert is compared
 * with. Facebook and Twitter must be installed through the base class helpers before their share
 * cells start anything; without them, or offline, the cells show alerts instead.
 */
package com.velrano.joedirt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.velrano.joedirt2.activities.InfoActivity;
import com.velrano.joedirt2.activities.LegalViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoActivityTest extends AppTestCase {
	private InfoActivity activity;

	@Before
	public void openInfo() {
		activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
	}

	/**
	 * Returns null when the tap started nothing, which the offline and missing-app tests rely on.
	 */
	private Intent click(int cellId) {
		activity.findViewById(cellId).performClick();
		return nextStarted(activity);
	}

	private String alert(int titleRes, int msgRes) {
		return activity.getString(titleRes) + ": " + activity.getString(msgRes);
	}

	@Test
	public void eachCellStartsItsShareOrPage() {
		installPackage("com.facebook.katana");
		installTwitter();
		assertEquals("SHARE", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

		Intent facebook = click(R.id.share_to_fb_cell);
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/app"));

		// Twitter sharing attaches an image as a content Uri under the app's own package; its last
		// path segment parses to a resource id whose type must be drawable.
		Uri tweeted = click(R.id.share_to_twitter_cell).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(activity.getPackageName(), tweeted.getAuthority());
		assertEquals("drawable", activity.getResources().getResourceTypeName(Integer.parseInt(tweeted.getLastPathSegment())));

		assertEquals("message/rfc822", click(R.id.email_to_friend_cell).getType());
		assertEquals("http://share.example/app", click(R.id.invite_fb_cell).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", click(R.id.shared_by_sms_cell).getType());
		assertEquals(LegalViewActivity.class.getName(), click(R.id.legal_cell).getComponent().getClassName());
		assertEquals("www.facebook.com", click(R.id.follow_on_fb_cell).getData().getHost());
		assertEquals("twitter.com", click(R.id.follow_on_tw_cell).getData().getHost());
		assertEquals("instagram.com", click(R.id.follow_on_it_cell).getData().getHost());
	}

	@Test
	public void networkCellsOfflineShowTheNoInternetAlert() {
		installPackage("com.facebook.katana");
		installTwitter();
		goOffline();
		// Only the cells that need the network are listed; email, SMS and legal are left out.
		int[] cells = {R.id.share_to_fb_cell, R.id.share_to_twitter_cell, R.id.invite_fb_cell,
				R.id.follow_on_fb_cell, R.id.follow_on_tw_cell, R.id.follow_on_it_cell};
		for (int cell : cells) {
			// Checked inside the loop because latestAlert reflects only the most recent alert, so
			// each cell must raise its own.
			assertNull(click(cell));
			assertEquals(alert(R.string.error, R.string.no_internet_msg), latestAlert());
		}
	}

	@Test
	public void missingFacebookAndTwitterAppsAreAnnounced() {
		assertNull(click(R.id.share_to_fb_cell));
		// The Facebook cells reuse the Twitter alert title with the Facebook message.
		assertEquals(alert(R.string.twitter_alert_title, R.string.facebook_alert_msg), latestAlert());
		assertNull(click(R.id.invite_fb_cell));
		assertEquals(alert(R.string.twitter_alert_title, R.string.facebook_alert_msg), latestAlert());
		assertNull(click(R.id.share_to_twitter_cell));
		assertEquals(alert(R.string.twitter_alert_title, R.string.twitter_alert_msg), latestAlert());
	}

	@Test
	public void backAndLegalBackClose() {
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());

		LegalViewActivity legal = Robolectric.buildActivity(LegalViewActivity.class).setup().get();
		legal.findViewById(R.id.back_button).performClick();
		assertTrue(legal.isFinishing());
	}
}
