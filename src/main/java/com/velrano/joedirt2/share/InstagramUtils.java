package com.velrano.joedirt2.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class InstagramUtils {
	private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

	/**
	 * Returns true only when the Instagram package is found. A lookup failure means not installed.
	 */
	public static boolean isInstagramAppInstalledOrNot(Context context) {
		try {
			context.getPackageManager().getPackageInfo(INSTAGRAM_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the image to the Instagram app, with request code 7 like the other share helpers.
	 */
	public static void shareInstagram(Activity context, Uri imageUri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.setPackage(INSTAGRAM_PACKAGE);

		context.startActivityForResult(shareIntent, 7);
	}
}
