package com.velrano.joedirt2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.billing.IabHelper;
import com.velrano.joedirt2.util.PListParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Puts the app in the state a fresh start leaves it in: a signed package, the packs loaded into
 * App from the plist, no picture, and a store that owns nothing and takes no payment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
	protected Application app;

	@Before
	public void resetApp() {
		app = RuntimeEnvironment.getApplication();
		Start.signPackage();
		App.setMustachePacks(PListParser.loadMustachePacks(app));
		App.setPicture(null);
		App.pictureViewActivity = null;
		IabHelper.payForTest(false);
	}

	/** The title and message of the latest alert, from CommonUtils' custom views or plain text. */
	protected static String latestAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		ShadowAlertDialog shadow = shadowOf(dialog);
		if (shadow.getView() instanceof TextView) {
			return ((TextView) shadow.getCustomTitleView()).getText() + ": " + ((TextView) shadow.getView()).getText();
		}
		return shadow.getTitle() + ": " + shadow.getMessage();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected void installPackage(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Twitter answers image shares, as its app does on a device. */
	protected void installTwitter() {
		installPackage("com.twitter.android");
		ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(composer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("image/jpeg");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(composer, filter);
	}

	protected void goOffline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
