/*
 * Tests NotificationsManager from launch to cancel. It reads the notification id out of the launch
 * bundle, schedules JSON entries as elapsed-time alarms, and reads the scheduled list back. When
 * an alarm fires, NotificationPublisher posts the entry's title, text and sound.
 */
package com.norvitra.nwutilitylib.Notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.norvitra.Utils.NotificationPublisher;
import com.vellafen.pacmancedx.docomotab.PacmanCEActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import testhost.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsManagerTest {

    @Test
    public void scheduledEntriesFireAsNotificationsAndReadBack() {
        PacmanCEActivity activity = Host.launch().get();
        Bundle launch = new Bundle();
        launch.putInt(NotificationPublisher.NOTIFICATION_ID, 12);
        // SetContext takes the id stored in the launch bundle under
        // NotificationPublisher.NOTIFICATION_ID, and JGetLaunchNotifID then returns it.
        NotificationsManager.SetContext(activity, launch);
        assertEquals(12, NotificationsManager.JGetLaunchNotifID());

        NotificationCategory lives = new NotificationCategory(3, NotificationCategory.NotificationType.PAUSE_DEPENDENT_NOTIFICATION);
        lives.AddNotification(1, "Lives", "Your lives are back", 60, "", "", "", "");
        lives.AddNotification(2, "Bonus", "A bonus maze is open", 120, "", "music", "", "");
        String[] entries = lives.printNotificationsArray();
        // The middle entry is not valid JSON, so scheduling skips it and only two alarms are set,
        // but the full list of three is still read back unchanged.
        String[] scheduled = {entries[0], "not json", entries[1]};
        // The clock is read just before scheduling and the trigger checks are exact, so delays of
        // 60 and 120 seconds become now plus 60000 and now plus 120000 ms.
        long now = SystemClock.elapsedRealtime();
        NotificationsManager.JScheduleNotifications(scheduled);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, set.get(0).getType());
        assertEquals(now + 60000, set.get(0).getTriggerAtMs());
        assertEquals(now + 120000, set.get(1).getTriggerAtMs());
        assertArrayEquals(scheduled, NotificationsManager.JReadNotificationsFromFile());

        // Firing the second alarm sends its broadcast, and idling the main looper runs the
        // receiver, which posts under that entry's id 2.
        alarms.fireAlarm(set.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(2);
        assertEquals("Bonus", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A bonus maze is open", posted.extras.getString(Notification.EXTRA_TEXT));
        // The sound name music resolves to the raw resource of that name, and the notification's
        // sound is that resource's android.resource URI.
        int music = activity.getResources().getIdentifier("music", "raw", activity.getPackageName());
        assertEquals("android.resource://" + activity.getPackageName() + "/" + music, posted.sound.toString());

        NotificationsManager.CancelAllSystemNotifications();
        assertEquals(0, shadowOf(notifications).size());
    }
}
