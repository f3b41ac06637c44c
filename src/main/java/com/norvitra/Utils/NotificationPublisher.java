/*
 * Receives a broadcast that carries a Notification and an int id in its extras, and posts the
 * notification through the system NotificationManager under that id.
 */
package com.norvitra.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification that a scheduled alarm hands it, under its NOTIFICATION_ID.
 */
public class NotificationPublisher extends BroadcastReceiver
{
	public static String NOTIFICATION_ID = "notification-id";
	public static String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		// With no id extra the id is 0, and posting again under the same id replaces the
		// notification shown before.
		int id = intent.getIntExtra(NOTIFICATION_ID, 0);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
	}
}
