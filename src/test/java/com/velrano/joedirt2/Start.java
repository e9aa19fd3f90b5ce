/*
 * Boots the app from its manifest's launcher activity under Robolectric and reports what came up:
 * the visible texts, each pack's bought and hidden state, the number of scheduled alarms and a PNG
 * of the window. signPackage must run before the launcher is built, since it sets the signatures
 * on the package info that Robolectric's package manager hands out.
 */
package com.velrano.joedirt2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.logic.MustachePack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host does: the package gets a signing certificate, which a device
 * always has and Robolectric lacks, and the launcher activity of the manifest is started. Prints
 * what the screen shows and writes a screenshot to target/startup.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** The host's part: a signed package. */
	public static void signPackage() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] {new Signature("308201a2")};
	}

	@Test
	public void start() throws Exception {
		signPackage();
		Context context = RuntimeEnvironment.getApplication();
		// The launcher component is read from the manifest, so the class to build is resolved by
		// name rather than fixed here.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("Screen: " + launcher.getSimpleName());
		print(activity.getWindow().getDecorView());
		for (MustachePack pack : App.getMustachePacks()) {
			System.out.println("Pack: " + pack.getName() + (pack.isBought() ? " (bought)" : "")
					+ (pack.isVisible() ? "" : " (hidden)"));
		}
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		System.out.println("Reminder alarms set: " + shadowOf(alarms).getScheduledAlarms().size());

		View root = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw render real pixels into this bitmap; its size comes from
		// the decor view, which setup has already laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist there.
		File file = new File("target/startup.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		// Recurses depth first in child order; Buttons extend TextView and are printed too, and a
		// view hidden anywhere up its chain is skipped, as isShown checks ancestors.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
