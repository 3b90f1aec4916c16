/*
 * Checks LocalNotifier under Robolectric. Scheduling does nothing before init; after init it sets
 * an exact wake-up alarm whose pending intent starts LocalNotificationService, with the
 * notification's fields in a bundle extra. The service posts the notification only when the app's
 * process is not in front, and cancel removes shown notifications together with the alarms up to
 * an id. State is read back through shadows of the alarm, notification and activity managers.
 */
package com.belvalin.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotifierTest {
    private Activity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // LocalNotifier keeps static state. Clearing contextClass makes every test start
        // uninitialised, which the first test relies on.
        LocalNotifier.contextClass = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Returns the bundle that scheduling stored under the extra LocalNotification in the intent of
     * the alarm's pending intent.
     */
    private static Bundle notificationOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getBundleExtra("LocalNotification");
    }

    /** Runs the alarm's service while the app's process is in front (process state top) or cached. */
    private void runService(ScheduledAlarm alarm, boolean inFront) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), android.os.Process.myPid(), null);
        process.processState = 2;
        // Only importance differs between the two runs: foreground means the app is in front,
        // cached means it is not.
        process.importance = inFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // Starts the service with the same intent the alarm would deliver, so the service sees the
        // scheduled bundle.
        Robolectric.buildService(LocalNotificationService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
    }

    @Test
    public void schedulesAnExactAlarmOnlyAfterInit() {
        // Before init nothing is scheduled, and an error is logged under the notifier's tag
        // instead.
        LocalNotifier.scheduleNotification(activity, 60, "Title", "Text", 3);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("SDK - NOT INIT!", ShadowLog.getLogsForTag("Belvalin-LocalNotify").get(0).msg);

        LocalNotifier.init(activity, android.R.drawable.ic_dialog_info, Color.BLUE);
        LocalNotifier.scheduleNotification(activity, 60, "Title", "Text", 3);
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.isAllowWhileIdle());
        // The delay argument is in seconds: 60 becomes 60000 ms after now, checked within one
        // second.
        assertEquals(System.currentTimeMillis() + 60000, alarm.triggerAtTime, 1000);
        assertEquals(LocalNotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Title", notificationOf(alarm).getString("title"));
    }

    @Test
    public void theServiceNotifiesOnlyWhileTheAppIsNotInFront() {
        LocalNotifier.init(activity, android.R.drawable.ic_dialog_info, Color.BLUE);
        LocalNotifier.scheduleNotification(activity, 60, "Title", "Text", 3);
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A run while the app is in front posts nothing.
        runService(alarm, true);
        assertEquals(0, notifications.size());

        runService(alarm, false);
        // The notification is posted under the same tag string and under id 3, the id given when
        // scheduling.
        Notification notification = notifications.getNotification("Belvalin-LocalNotify", 3);
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] taps = shadowOf(notification.contentIntent).getSavedIntents();
        // Tapping the notification opens the activity class given to init, which is the last of
        // the saved intents.
        assertEquals(activity.getClass().getName(), taps[taps.length - 1].getComponent().getClassName());
    }

    @Test
    public void cancelClearsNotificationsAndTheAlarmsUpToTheId() {
        LocalNotifier.init(activity, android.R.drawable.ic_dialog_info, Color.BLUE);
        // Schedules ids 1 to 4, due after 60, 120, 180 and 240 seconds.
        for (int id = 1; id <= 4; id++) {
            LocalNotifier.scheduleNotification(activity, 60 * id, "Title", "Text", id);
        }
        // peek leaves all four alarms in place; only the earliest one, id 1, is run, so one
        // notification is showing.
        runService(alarms.peekNextScheduledAlarm(), false);
        assertEquals(1, notifications.size());

        // Cancelling with id 3 clears the shown notification and the alarms for ids 1 to 3, which
        // leaves only the alarm for id 4.
        LocalNotifier.cancelNotification(activity, 3);
        assertEquals(0, notifications.size());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(4, notificationOf(alarms.getNextScheduledAlarm()).getInt("id"));
    }
}
