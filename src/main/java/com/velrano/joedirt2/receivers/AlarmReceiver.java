/*
 * On each alarm broadcast, builds a notification whose tap starts StartupActivity and posts it
 * under a fixed id, so a later alarm replaces an unread reminder instead of adding a second one.
 */
package com.velrano.joedirt2.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.activities.StartupActivity;

/**
 * Receives the reminder alarms StartupActivity sets and posts a notification that opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startIntent = new Intent(context, StartupActivity.class);
		// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP drops
		// activities above an existing StartupActivity.
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startIntent, 0);

		// Auto-cancel removes the notification once it is tapped.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.reminder_msg))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();

		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
