package com.velrano.joedirt2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a picture and writes it out, to the gallery or to a file to share.
 */
public class PictureView extends ImageView {
	private static final String TAG = "PictureView";
	private Uri outputPictureUri;

	public PictureView(Context context) {
		super(context);
	}

	public PictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();

		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/**
	 * Writes the picture into the gallery as a JPEG. getOutputPictureUri() then gives its Uri, or
	 * null when there was nothing to write or the gallery refused it.
	 */
	public void saveImage(Context context) {
		outputPictureUri = null;
		Bitmap bitmap = getBitmap();
		if (bitmap != null) {
			String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
					"Picture " + System.currentTimeMillis(), null);
			if (uri != null) {
				outputPictureUri = Uri.parse(uri);
			}
		}
	}

	public Uri getOutputPictureUri() {
		return outputPictureUri;
	}

	/**
	 * Writes the picture as a JPEG file that other apps can read, and returns its Uri, or null
	 * when it could not be written.
	 */
	public Uri saveImageForTwitter(Context context) {
		Bitmap bitmap = getBitmap();
		if (bitmap == null) {
			return null;
		}

		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picFolder");
		dir.mkdirs();
		File file = new File(dir, "share.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "saveImageForTwitter: " + e);
			return null;
		}

		return Uri.fromFile(file);
	}

	public void cleanup() {
		Bitmap bitmap = getBitmap();
		setImageDrawable(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
