/*
 * Decodes the image behind the starting intent's Uri, sized for the picture area, passes it
 * through App.getCenterCroppedBitmap and shows it in a square frame. Mustaches picked in
 * MustacheCurtainActivity come back through onActivityResult, are loaded from assets and laid over
 * the frame as draggable ImageViews. done() paints each overlay into a copy of the picture, scaled
 * from frame to bitmap pixels, hands the copy to App.setPicture and opens VoilaActivity. onDestroy
 * recycles the shown picture and detaches the buttons and overlays.
 */
package com.velrano.joedirt2.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.util.CommonUtils;
import com.velrano.joedirt2.util.ImageUtils;
import com.velrano.joedirt2.views.ButtonView;
import com.velrano.joedirt2.views.PictureView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picked or captured picture as a square, puts the chosen mustaches on it, which a
 * finger drags into place, and hands the composed picture on to VoilaActivity.
 */
public class PictureViewActivity extends BaseActivity {
	private static final String TAG = "PictureViewActivity";
	/**
	 * Lets onActivityResult tell the curtain's answer apart from other results.
	 */
	private static final int MUSTACHE_REQUEST = 3;

	/**
	 * The base names of the mustaches on the picture, whose drawables stay loaded. It starts empty
	 * for each new picture.
	 */
	public static List<String> names_item = new ArrayList<String>();

	private PictureView pictureView;
	private FrameLayout pictureFrame;
	private Bitmap picture;
	private int pictureSize;
	/**
	 * Overlays in the order added; done() draws them in this order, so later ones paint over
	 * earlier ones.
	 */
	private final List<ImageView> mustacheViews = new ArrayList<ImageView>();
	private final List<ButtonView> buttonViews = new ArrayList<ButtonView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_view_activity);
		// onDestroy clears this static reference only while it still points here, so a newer
		// instance's entry survives an older one's teardown.
		App.pictureViewActivity = this;
		names_item.clear();

		// The picture is a square as wide as the picture area allows.
		pictureSize = Math.min(pictureDisplayWidth, pictureDisplayHeight);
		pictureFrame = (FrameLayout) findViewById(R.id.picture_frame);
		// The params object is edited in place without setLayoutParams; it takes effect because
		// the frame has not been laid out yet.
		ViewGroup.LayoutParams params = pictureFrame.getLayoutParams();
		params.width = pictureSize;
		params.height = pictureSize;

		pictureView = (PictureView) findViewById(R.id.picture_view);
		Bitmap decoded = loadPicture(getIntent());
		if (decoded != null) {
			picture = App.getCenterCroppedBitmap(decoded);
			// Recycle only when cropping produced a new bitmap; when it returned the same object,
			// recycling would destroy the picture about to be shown.
			if (picture != decoded) {
				decoded.recycle();
			}
			pictureView.setImageBitmap(picture);
		}

		findViewById(R.id.footer_bar).getLayoutParams().height = footerBarHeight;
		// Footer buttons are a fifth of the screen width wide and an eighth tall, e.g. 1080 gives
		// 216 by 135.
		int w = displayWidth / 5;
		int h = displayWidth / 8;

		addButton(R.id.back_button, R.drawable.arrow_left_button, w, h, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addButton(R.id.mustache_button, R.drawable.mustache_button, w, h, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), MustacheCurtainActivity.class), MUSTACHE_REQUEST);
			}
		});
		addButton(R.id.shop_button, R.drawable.shop_button, w, h, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ShoppingCartActivity.class));
			}
		});
		addButton(R.id.done_button, R.drawable.done_button, w, h, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
	}

	private void addButton(int id, int imageRes, int w, int h, View.OnClickListener onClickListener) {
		ButtonView buttonView = (ButtonView) findViewById(id);
		buttonView.buildView(this, imageRes, R.drawable.footer_bar_button_highlight, w, h);
		buttonView.setOnClickListener(onClickListener);
		buttonViews.add(buttonView);
	}

	/**
	 * PICTURE_SOURCE 2 is the camera's file; otherwise the Uri is read through the content resolver.
	 */
	private Bitmap loadPicture(Intent intent) {
		Uri uri = intent.getData();
		if (uri == null) {
			return null;
		}
		// The extra defaults to 1 when absent, so only an explicit 2 reads the Uri's path as a
		// file.
		if (intent.getIntExtra("PICTURE_SOURCE", 1) == 2) {
			return CommonUtils.decodeFileByWidth(uri.getPath(), pictureDisplayWidth, pictureDisplayHeight);
		}
		try {
			// The decoder closes the stream itself; failing to open or read it lands in the catch
			// and yields null.
			return ImageUtils.getInstance().decodeStreamByWidthHeight(getContentResolver().openInputStream(uri),
					pictureDisplayWidth, pictureDisplayHeight);
		} catch (IOException e) {
			Log.e(TAG, "loadPicture: " + e);
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MUSTACHE_REQUEST && resultCode == RESULT_OK && data != null) {
			// Builds <mustachePath>/mustache/<baseName>_2x.png, the same asset layout MustacheView
			// loads its grid images from.
			addMustache(data.getStringExtra("mustachePath") + "/mustache/"
					+ data.getStringExtra("mustacheBaseName") + "_2x.png");
		}
	}

	/**
	 * Puts the mustache in the middle of the picture, half as wide as the picture.
	 */
	private void addMustache(String assetPath) {
		Bitmap bitmap;
		try {
			InputStream stream = getAssets().open(assetPath);
			try {
				bitmap = BitmapFactory.decodeStream(stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "addMustache: " + e);
			return;
		}

		// Width is half the frame and height keeps the asset's aspect ratio in integer math, e.g.
		// frame 720 and a 300x120 asset give 360 by 144.
		int width = pictureSize / 2;
		int height = width * bitmap.getHeight() / bitmap.getWidth();
		ImageView mustacheView = new ImageView(this);
		mustacheView.setScaleType(ImageView.ScaleType.FIT_XY);
		mustacheView.setImageBitmap(bitmap);
		pictureFrame.addView(mustacheView, new FrameLayout.LayoutParams(width, height));
		// Centres the overlay: 360x144 in a 720 frame lands at x 180, y 288.
		mustacheView.setX((pictureSize - width) / 2f);
		mustacheView.setY((pictureSize - height) / 2f);
		mustacheView.setOnTouchListener(dragListener);
		mustacheViews.add(mustacheView);
	}

	/**
	 * One listener serves every overlay; each ACTION_DOWN overwrites the offsets, so they hold the
	 * grab point of the view being dragged.
	 */
	private final View.OnTouchListener dragListener = new View.OnTouchListener() {
		private float offsetX;
		private float offsetY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				// Raw screen coordinates are used because view-relative ones shift as the view
				// moves; the offset keeps the grabbed point under the finger instead of snapping
				// the view's corner to it.
				offsetX = v.getX() - event.getRawX();
				offsetY = v.getY() - event.getRawY();
			} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				v.setX(event.getRawX() + offsetX);
				v.setY(event.getRawY() + offsetY);
			}
			return true;
		}
	};

	/**
	 * Draws the mustaches into a copy of the picture where they stand on screen, and shows it on
	 * Voila.
	 */
	private void done() {
		if (picture == null) {
			return;
		}

		// A mutable ARGB_8888 copy leaves the shown picture untouched and gives the Canvas
		// something it can draw into.
		Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// Overlays are placed in frame pixels; e.g. a 1440-wide picture in a 720 frame gives scale
		// 2, so an overlay at x 180 and 360 wide covers 360 to 1080.
		float scale = (float) result.getWidth() / pictureSize;
		for (ImageView mustacheView : mustacheViews) {
			ViewGroup.LayoutParams params = mustacheView.getLayoutParams();
			float x = mustacheView.getX();
			float y = mustacheView.getY();
			// A null source rect stretches the whole mustache bitmap to the destination, matching
			// the overlay's FIT_XY display.
			canvas.drawBitmap(((BitmapDrawable) mustacheView.getDrawable()).getBitmap(), null,
					new RectF(x * scale, y * scale, (x + params.width) * scale, (y + params.height) * scale), null);
		}

		App.clearPicture();
		App.setPicture(result);
		startActivity(new Intent(getApplicationContext(), VoilaActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (App.pictureViewActivity == this) {
			App.pictureViewActivity = null;
		}
		pictureView.cleanup();
		for (ButtonView buttonView : buttonViews) {
			buttonView.cleanup();
		}
		for (ImageView mustacheView : mustacheViews) {
			mustacheView.setImageDrawable(null);
		}
	}
}
