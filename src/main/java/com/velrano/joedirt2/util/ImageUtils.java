package com.velrano.joedirt2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	private static ImageUtils instance;

	public static synchronized ImageUtils getInstance() {
		if (instance == null) {
			instance = new ImageUtils();
		}

		return instance;
	}

	/**
	 * Decodes the stream, sampled down by powers of two as far as the result still covers width by
	 * height. The stream is read to its end and closed. Returns null when it holds no image.
	 */
	public Bitmap decodeStreamByWidthHeight(InputStream stream, int width, int height) throws IOException {
		byte[] data;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = stream.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			data = bytes.toByteArray();
		} finally {
			stream.close();
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
