/* Part of the Facebook sharing stand-in (see ShareDialog): an app invite through the Facebook app. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	public static boolean canShow() {
		return ShareDialog.isFacebookInstalled();
	}

	public static void show(Activity activity, AppInviteContent content) {
		Intent intent = ShareDialog.shareIntent("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content.getApplinkUrl());
		activity.startActivity(intent);
	}
}
