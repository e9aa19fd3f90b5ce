/*
 * Builds ACTION_SEND mail intents and starts them with request code 7. One shares the app and can
 * attach an image; the other is addressed to the support mailbox. Subjects and bodies come from
 * string resources.
 */
package com.velrano.joedirt2.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.app.App;

public class MailUtils {
	public static void sendMail(Activity context, Uri imageUri) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		
		String subject = context.getResources().getString(R.string.mail_subject);
		String content = context.getResources().getString(R.string.mail_content);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		
		if(imageUri != null)
		{
			emailIntent.setType("image/*");
			emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			Boolean bPassedFilmDate = App.checkFilmDate();
			if(!bPassedFilmDate)
			{
				content = context.getResources().getString(R.string.before_message_content);
			}
			else
			{
				content = context.getResources().getString(R.string.after_message_content);
			}
		}
			
		// The body is set after the branch so the intent carries the image-dependent text when
		// there is one.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		
		context.startActivityForResult(emailIntent, 7);
	}
	
	public static void contactSupport(Activity context) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		
		String[] to = { "support@support.example" };
		String subject = context.getResources().getString(R.string.contact_subject);
		
		String content = context.getResources().getString(R.string.contact_content);
			
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);	
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		// Unlike sendMail, this intent carries a fixed recipient and the new-task flag.
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivityForResult(emailIntent, 7);
	}
}
