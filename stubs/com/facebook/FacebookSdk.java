/*
 * Stand-in for the Facebook SDK's start, part of the Facebook sharing stand-in (see
 * share/widget/ShareDialog): it keeps the application context that the dialogs ask with.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}
}
