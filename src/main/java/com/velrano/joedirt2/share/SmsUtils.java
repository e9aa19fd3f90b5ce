/*
 * Opens a text-message composer prefilled with a fixed promotional line, choosing the intent style
 * by Android version. Any failure is printed and then swallowed.
 */
package com.velrano.joedirt2.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;

public class SmsUtils {
	public static void sendSms(Activity context) {
		try {
			String content = "Go Hick Yourself with this new app " +
					"from #JoeDirt2 http://share.example/app";
			
			// KitKat introduced a default SMS app. The send intent is pinned to it when one
			// exists; otherwise any text/plain handler may take it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
	
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, content);
			
				if (defaultSmsPackageName != null) {
					sendIntent.setPackage(defaultSmsPackageName);
				}
			
				context.startActivityForResult(sendIntent, 7);
			} else {
				// Older versions use the view action with the sms_body extra and the mms-sms type.
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				smsIntent.putExtra("sms_body", content); 
				smsIntent.setType("vnd.android-dir/mms-sms");
				
				context.startActivityForResult(smsIntent, 7);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
