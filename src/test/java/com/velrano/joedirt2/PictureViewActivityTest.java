/*
 * Covers the picture screen: loading a gallery or camera picture as a square, placing and dragging
 * a chosen mustache, composing the final picture, and the shop and back buttons. open starts
 * PictureViewActivity with a PICTURE_SOURCE extra, 1 for gallery content or 2 for a camera file,
 * and the picture Uri as data. Gallery pictures are served by registering a PNG with Robolectric's
 * content resolver. addHandlebar stands in for the curtain by feeding its result back, after which
 * the mustache is the frame's second child.
 */
package com.velrano.joedirt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velrano.joedirt2.activities.MustacheCurtainActivity;
import com.velrano.joedirt2.activities.PictureViewActivity;
import com.velrano.joedirt2.activities.ShoppingCartActivity;
import com.velrano.joedirt2.activities.VoilaActivity;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.views.PictureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PictureViewActivityTest extends AppTestCase {

	/**
	 * Builds a solid blue PNG of the given size; PListParserTest reuses it for its decode tests.
	 */
	static byte[] png(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static PictureViewActivity open(int source, Uri uri) {
		Intent intent = new Intent().putExtra("PICTURE_SOURCE", source).setData(uri);
		return Robolectric.buildActivity(PictureViewActivity.class, intent).setup().get();
	}

	static PictureViewActivity openGalleryPicture(Activity any) {
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The activity passed in only lends its content resolver; the stream is registered for
		// this one Uri.
		shadowOf(any.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(400, 300)));
		return open(1, uri);
	}

	private static Bitmap shown(Activity activity) {
		return ((BitmapDrawable) ((PictureView) activity.findViewById(R.id.picture_view)).getDrawable()).getBitmap();
	}

	/** Picks the free pack's handlebar on the curtain and returns it to the picture screen. */
	static View addHandlebar(PictureViewActivity activity) {
		activity.findViewById(R.id.mustache_button).performClick();
		IntentForResult curtain = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MustacheCurtainActivity.class.getName(), curtain.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(curtain.intent, Activity.RESULT_OK,
				new Intent().putExtra("mustachePath", "free").putExtra("mustacheBaseName", "handlebar"));
		FrameLayout frame = (FrameLayout) activity.findViewById(R.id.picture_frame);
		// Child 0 is the picture and child 1 the added mustache.
		assertEquals(2, frame.getChildCount());
		return frame.getChildAt(1);
	}

	@Test
	public void galleryPictureIsShownSquare() {
		PictureViewActivity activity = openGalleryPicture(Robolectric.setupActivity(Activity.class));
		assertSame(activity, App.pictureViewActivity);
		// A 400x300 source is cut to its shorter side, giving 300x300.
		assertEquals(300, shown(activity).getWidth());
		assertEquals(300, shown(activity).getHeight());
	}

	@Test
	public void cameraPictureIsReadFromItsFile() throws Exception {
		File file = File.createTempFile("camera", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(png(200, 500));
		out.close();
		PictureViewActivity activity = open(2, Uri.fromFile(file));
		assertEquals(200, shown(activity).getWidth());
		// A 200x500 file gives 200x200, again the shorter side.
		assertEquals(200, shown(activity).getHeight());
	}

	@Test
	public void chosenMustacheLandsInTheMiddleAndMovesByDrag() {
		PictureViewActivity activity = openGalleryPicture(Robolectric.setupActivity(Activity.class));
		View mustache = addHandlebar(activity);
		assertEquals(80f, mustache.getX(), 0.1f);
		assertEquals(120f, mustache.getY(), 0.1f);

		// Pressing at (100,100) and moving to (130,90) is a shift of (+30,-10), taking the view
		// from (80,120) to (110,110).
		mustache.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		mustache.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 90, 0));
		assertEquals(110f, mustache.getX(), 0.1f);
		assertEquals(110f, mustache.getY(), 0.1f);
	}

	@Test
	public void doneHandsTheComposedPictureToVoila() {
		PictureViewActivity activity = openGalleryPicture(Robolectric.setupActivity(Activity.class));
		addHandlebar(activity);
		activity.findViewById(R.id.done_button).performClick();

		Bitmap picture = App.getPicture();
		assertEquals(300, picture.getWidth());
		// The centre pixel comes from the handlebar, with its alpha forced opaque before
		// comparing, while a corner pixel away from the mustache keeps the picture's blue.
		assertEquals(Color.rgb(0x3e, 0x27, 0x23), picture.getPixel(150, 150) | 0xff000000);
		assertEquals(Color.BLUE, picture.getPixel(5, 5));
		assertEquals(VoilaActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void shopOpensAndBackClosesThePictureScreen() {
		PictureViewActivity activity = openGalleryPicture(Robolectric.setupActivity(Activity.class));
		activity.findViewById(R.id.shop_button).performClick();
		assertEquals(ShoppingCartActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());
	}
}
