/*
 * Opens the Facebook SDK dialogs for three kinds of share: an app invite, a fixed link post, and a
 * photo read from a content URI. Each method first asks the SDK whether the matching dialog can be
 * shown. If it cannot, it falls back to an alert built by CommonUtils.showAlert. The photo method
 * also reports read failures through CommonUtils.successAlert, with the exception text as the
 * message.
 */
package com.velrano.joedirt2.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.velrano.joedirt2.R;
import com.velrano.joedirt2.util.CommonUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FacebookUtils {
	public static void inviteFacebookFriends(Activity context, Uri imageUri) {
		// check if AppInviteDialog is available
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl("http://share.example/app").build();
			AppInviteDialog.show(context, content);
		} else {
			CommonUtils.showAlert(context, 
					R.string.twitter_alert_title, 
					R.string.facebook_alert_msg);
		}
	}
	
	public static void shareFacebook(Activity context, Uri imageUri) {
		// check if share dialog is available
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle("Joe Dirt 2 - Hick Yourself!")
					.setContentDescription(
				"Go Hick Yourself with this new app from #JoeDirt2! Streaming free on Crackle July 16")
					.setContentUrl(Uri.parse("http://share.example/app"))
					.build();
			ShareDialog.show(context, linkContent);
		} else {
			CommonUtils.showAlert(context, R.string.twitter_alert_title,
					R.string.facebook_alert_msg);
		}
	}
	
	public static void shareFacebookVoila(Activity context, Uri contentUri) {
		try {
			// The image is decoded before the dialog check, so a bad or missing URI is reported as
			// an error even on devices where the photo dialog is unavailable.
			Bitmap image = MediaStore.Images.Media.getBitmap(
					context.getContentResolver(), contentUri);

			SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(image)
					.build();
			SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo)
					.build();
			
			if (ShareDialog.canShow(SharePhotoContent.class)) {
				ShareDialog.show(context, content);
			} else {
				CommonUtils.showAlert(context,
						R.string.twitter_alert_title,
						R.string.facebook_alert_msg);
			}
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so it has to be caught first.
			// Both branches show the same alert.
			e.printStackTrace();
			CommonUtils.successAlert(context, R.string.error, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			CommonUtils.successAlert(context, R.string.error, e.toString());
		}
	}
}
