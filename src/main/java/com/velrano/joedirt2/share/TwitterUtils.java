/*
 * Detects the official Twitter app and starts image shares aimed at it. Both share methods query
 * the activities that accept an image/jpeg send and take the first whose package or activity name
 * contains "twi" in lower case. They then fill in the extras and pin the intent to
 * com.twitter.android, not to the matched package. The two methods differ in their text, which
 * shareTwitterVoila picks by App.checkFilmDate, and in the new-task flag.
 */
package com.velrano.joedirt2.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.app.App;

import java.util.List;

public class TwitterUtils {
	public static boolean isTwitterInstalled(Context context) {
		boolean isTwitterInstalled = false;

		try {
			// The lookup throws NameNotFoundException when the package is absent, which leaves the
			// result false.
			context.getPackageManager().getApplicationInfo("com.twitter.android", 0);
			isTwitterInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return isTwitterInstalled;
	}
	
	public static void shareTwitter(Activity context, Uri imageUri) {
		String TWITTER_NAME_PART = "twi";
		
		String tweet_text = context.getResources().getString(R.string.mail_content);
		
		List<ResolveInfo> resInfo = null;
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("image/jpeg");
		
		PackageManager pm = context.getPackageManager();
		resInfo = pm.queryIntentActivities(tweetIntent, 0);
		// With no handlers at all, nothing starts. With handlers but no name match, the bare
		// intent, without extras or a package, is still started.
		if (!resInfo.isEmpty()){
			for (ResolveInfo ri : resInfo) {
				if (ri.activityInfo.packageName.toLowerCase().contains(TWITTER_NAME_PART) 
						|| ri.activityInfo.name.toLowerCase().contains(TWITTER_NAME_PART) ) {

					tweetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tweetIntent.putExtra(Intent.EXTRA_SUBJECT,  "subject");
					tweetIntent.putExtra(Intent.EXTRA_TEXT,   tweet_text);
					tweetIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					tweetIntent.setPackage("com.twitter.android");
					break;
				}
			}
			
			context.startActivityForResult(tweetIntent, 7);
		} 
	}
	
	public static void shareTwitterVoila(Activity context, Uri imageUri) {
		String TWITTER_NAME_PART = "twi";
		
		List<ResolveInfo> resInfo = null;
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("image/jpeg");
		
		PackageManager pm = context.getPackageManager();
		resInfo = pm.queryIntentActivities(tweetIntent, 0);
		if (!resInfo.isEmpty()){
			for (ResolveInfo ri : resInfo) {
				if (ri.activityInfo.packageName.toLowerCase().contains(TWITTER_NAME_PART) 
						|| ri.activityInfo.name.toLowerCase().contains(TWITTER_NAME_PART) ) {
					tweetIntent.putExtra(Intent.EXTRA_SUBJECT,   "subject");
					
					// The text follows the same rule as MailUtils.sendMail: before_message_content
					// before the date, after_message_content after it.
					Boolean bPassedFilmDate = App.checkFilmDate();
					if(!bPassedFilmDate)
					{
						tweetIntent.putExtra(Intent.EXTRA_TEXT,  context.getResources().getString(R.string.before_message_content));
					}
					else
					{
						tweetIntent.putExtra(Intent.EXTRA_TEXT,  context.getResources().getString(R.string.after_message_content));
					}
				
					tweetIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					tweetIntent.setPackage("com.twitter.android");
					break;
				}
			}
			
			context.startActivityForResult(tweetIntent, 7);
		} 
	}
}
