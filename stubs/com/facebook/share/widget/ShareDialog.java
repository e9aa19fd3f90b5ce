/*
 * Stand-in for the Facebook SDK's share dialog, with the model classes beside it and
 * AppInviteDialog: Facebook's servers and the signed-in Facebook app cannot be had here. A dialog
 * can show when the Facebook app is installed; showing hands the content to that app in an intent.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareDialog {
	static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	public static boolean canShow(Class<?> contentType) {
		return isFacebookInstalled();
	}

	public static void show(Activity activity, ShareLinkContent content) {
		Intent intent = shareIntent("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
		intent.putExtra(Intent.EXTRA_TEXT, content.getContentDescription() + " " + content.getContentUrl());
		activity.startActivity(intent);
	}

	/** The first photo is written to a file the Facebook app can read. */
	public static void show(Activity activity, SharePhotoContent content) {
		File file = new File(activity.getExternalCacheDir(), "facebook_share.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				content.getPhotos().get(0).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("ShareDialog", "show: " + e);
			return;
		}
		Intent intent = shareIntent("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(intent);
	}

	static Intent shareIntent(String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.setPackage(FACEBOOK_PACKAGE);
		return intent;
	}

	static boolean isFacebookInstalled() {
		Context context = FacebookSdk.getApplicationContext();
		if (context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
