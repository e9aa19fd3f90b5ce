/*
 * Covers the home screen: what it shows and schedules at start, the reminder notification, the
 * gallery and camera flows into the picture screen, and the trailer, streaming and share buttons.
 * Each test starts StartupActivity through a kept ActivityController, so the camera test can
 * recreate it. Gallery and camera results are fed back with receiveResult or callOnActivityResult,
 * using request code 2 for picking and 1 for the camera. The PictureViewActivity Intent that
 * follows carries PICTURE_SOURCE 1 or 2 to match. Camera tests install MediaStoreHost first so the
 * media provider answers.
 */
package com.velrano.joedirt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrano.joedirt2.activities.InfoActivity;
import com.velrano.joedirt2.activities.PictureViewActivity;
import com.velrano.joedirt2.activities.StartupActivity;
import com.velrano.joedirt2.activities.VideoPlayerActivity;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.receivers.AlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

public class StartupActivityTest extends AppTestCase {
	private ActivityController<StartupActivity> controller;
	private StartupActivity activity;

	@Before
	public void startFromLauncher() {
		// Clearing the cached packs makes setup load them again, which the first test checks by
		// finding three.
		App.setMustachePacks(null);
		controller = Robolectric.buildActivity(StartupActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void startShowsHomeLoadsPacksAndSetsFiveReminders() {
		Button more = (Button) activity.findViewById(R.id.more_button);
		assertEquals("Now Streaming on Crackle", more.getText().toString());
		// The more button is sized to three quarters of 320, which is 240.
		assertEquals((int) (320 * 0.75F), more.getLayoutParams().width);
		assertEquals(activity.getString(R.string.copy_right),
				((TextView) activity.findViewById(R.id.copy_right_text)).getText().toString());
		assertEquals(3, App.getMustachePacks().size());
		assertNull(App.logcat);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		assertEquals(5, alarms.getScheduledAlarms().size());
		// Only the first of the five alarms is inspected; its PendingIntent targets AlarmReceiver.
		Intent reminder = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), reminder.getComponent().getClassName());
	}

	@Test
	public void reminderNotificationOpensTheApp() {
		// Calling the receiver directly, with an empty Intent, stands in for an alarm firing.
		new AlarmReceiver().onReceive(app, new Intent());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(StartupActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void galleryPickOpensThePictureScreen() {
		activity.findViewById(R.id.open_picture_button).performClick();
		IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, forResult.requestCode);
		Intent pick = forResult.intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// RESULT_OK with a content Uri as data is what a gallery pick returns.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent picture = nextStarted(activity);
		assertEquals(PictureViewActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals(1, picture.getIntExtra("PICTURE_SOURCE", 0));
		assertEquals(picked, picture.getData());
	}

	@Test
	public void cameraShotOpensThePictureScreenWithItsFile() {
		MediaStoreHost.install();
		activity.findViewById(R.id.take_picture_button).performClick();
		IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, forResult.requestCode);
		Intent capture = forResult.intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

		// The camera returns an empty Intent, because the file path was chosen before the capture
		// started.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Intent picture = nextStarted(activity);
		assertEquals(PictureViewActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals(2, picture.getIntExtra("PICTURE_SOURCE", 0));
		// The file name is taken from the static StartupActivity.count, so the expected path
		// follows it.
		assertTrue(picture.getData().getPath().endsWith("/picFolder/" + StartupActivity.count + ".jpg"));
		assertTrue(new File(picture.getData().getPath()).exists());
	}

	@Test
	public void cameraShotInANewProcessKeepsEarlierPhotosAndOutlivesRecreation() throws Exception {
		MediaStoreHost.install();
		// Resetting count mimics a fresh process, where numbering starts over while 1.jpg is
		// already on disk.
		StartupActivity.count = 0;
		File earlier = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picFolder/1.jpg");
		FileOutputStream out = new FileOutputStream(earlier);
		out.write(new byte[] {1, 2, 3});
		out.close();

		activity.findViewById(R.id.take_picture_button).performClick();
		// Recreating between the tap and the result checks that the chosen output path survives;
		// the result is then delivered to the new instance.
		controller.recreate();
		shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		File output = new File(nextStarted(controller.get()).getData().getPath());
		// A different file shows that the earlier photo is not overwritten.
		assertNotEquals(earlier, output);
	}

	@Test
	public void cancelledPickOpensNothing() {
		activity.findViewById(R.id.open_picture_button).performClick();
		// The started pick Intent is handed back with RESULT_CANCELED, after which no further
		// activity starts.
		shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_CANCELED, new Intent());
		assertEquals(null, nextStarted(activity));
	}

	@Test
	public void buttonsOpenTrailerStreamingPageAndShareScreen() {
		activity.findViewById(R.id.info_button).performClick();
		Intent trailer = nextStarted(activity);
		assertEquals(VideoPlayerActivity.class.getName(), trailer.getComponent().getClassName());
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, trailer).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		// The trailer plays from the app's raw resource and starts at once.
		assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.trailer, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Completion of the video finishes the player.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());

		activity.findViewById(R.id.more_button).performClick();
		Intent browser = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertNotNull(browser.getData().getHost());

		activity.findViewById(R.id.pickfriend_button).performClick();
		assertEquals(InfoActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}
}
