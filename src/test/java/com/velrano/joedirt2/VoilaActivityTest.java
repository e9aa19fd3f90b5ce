package com.velrano.joedirt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.velrano.joedirt2.activities.PictureViewActivity;
import com.velrano.joedirt2.activities.VoilaActivity;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.views.PictureView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class VoilaActivityTest extends AppTestCase {
	private VoilaActivity activity;

	@Before
	public void showPicture() {
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		App.setPicture(picture);
		activity = Robolectric.buildActivity(VoilaActivity.class).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void showsThePictureWithTheWatermarkAndSavesItToTheGallery() {
		Bitmap shown = ((BitmapDrawable) ((PictureView) activity.findViewById(R.id.picture_view)).getDrawable()).getBitmap();
		assertEquals(Color.BLUE, shown.getPixel(10, 10));
		assertNotEquals(Color.BLUE, shown.getPixel(300 - 20 - 5, 300 - 20 - 5));

		click(R.id.save_button);
		assertNotNull(((PictureView) activity.findViewById(R.id.picture_view)).getOutputPictureUri());
		assertEquals(activity.getString(R.string.saved_alert_title) + ": " + activity.getString(R.string.saved_alert_msg),
				latestAlert());
	}

	@Test
	public void sharesThePictureToTwitterMailFacebookAndInstagram() {
		installTwitter();
		installPackage("com.facebook.katana");
		installPackage("com.instagram.android");

		click(R.id.twitter_button);
		Intent tweet = nextStarted(activity);
		assertEquals("com.twitter.android", tweet.getPackage());
		Uri shared = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(shared.getPath()).length() > 0);

		click(R.id.email_button);
		Intent mail = nextStarted(activity);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(shared, mail.getParcelableExtra(Intent.EXTRA_STREAM));

		click(R.id.fbook_button);
		Intent facebook = nextStarted(activity);
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertNotNull(facebook.getParcelableExtra(Intent.EXTRA_STREAM));

		click(R.id.instagram_button);
		Intent instagram = nextStarted(activity);
		assertEquals("com.instagram.android", instagram.getPackage());
		assertNotNull(instagram.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void missingAppsAndNoInternetAreAnnounced() {
		click(R.id.twitter_button);
		assertEquals(activity.getString(R.string.twitter_alert_title) + ": " + activity.getString(R.string.twitter_alert_msg),
				latestAlert());
		click(R.id.instagram_button);
		assertEquals(activity.getString(R.string.instagram_alert_title) + ": " + activity.getString(R.string.instagram_alert_msg),
				latestAlert());
		click(R.id.fbook_button);
		assertEquals(activity.getString(R.string.twitter_alert_title) + ": " + activity.getString(R.string.facebook_alert_msg),
				latestAlert());
		goOffline();
		click(R.id.fbook_button);
		assertEquals(activity.getString(R.string.error) + ": " + activity.getString(R.string.no_internet_msg), latestAlert());
		assertNull(nextStarted(activity));
	}

	@Test
	public void homeClosesThePictureScreenAndClearsThePicture() {
		Activity pictureScreen = Robolectric.buildActivity(PictureViewActivity.class).setup().get();
		click(R.id.home_button);
		assertTrue(pictureScreen.isFinishing());
		assertTrue(activity.isFinishing());
		assertNull(App.getPicture());
		assertNull(App.pictureViewActivity);
	}

	@Test
	public void backReturnsToThePictureScreen() {
		click(R.id.back_button);
		assertTrue(activity.isFinishing());
		assertNotNull(App.getPicture());
	}
}
