/*
 * Schedules a local notification 60 seconds ahead through LocalNotifier and reads the resulting
 * alarm from ShadowAlarmManager. The test then reports the app's process as cached and runs
 * LocalNotificationService with the intent the alarm saved, the way a firing alarm would start it.
 * It prints the notification's title, its text and the activity a tap opens, then cancels id 1 and
 * prints how many notifications and alarms remain.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.belvalin.localnotification.LocalNotificationService;
import com.belvalin.localnotification.LocalNotifier;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** A local notification scheduled, its alarm's service run with the app in the background, then cancelled. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // init supplies the small icon and the accent colour; it runs before any notification is
        // scheduled.
        LocalNotifier.init(activity, android.R.drawable.ic_dialog_info, Color.BLUE);
        // The last argument, 1, is the notification id that cancelNotification receives later.
        LocalNotifier.scheduleNotification(activity, 60, "Daily reward", "Your cards are waiting", 1);
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The gap to the trigger time is rounded to whole seconds, so a gap of, say, 59 997 ms
        // prints as 60.
        System.out.println("alarm set for " + Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 1000.0) + " s from now");

        // Replacing the process list with one entry at IMPORTANCE_CACHED puts the app in the
        // background while the service runs.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        // The service gets the exact intent held by the alarm's PendingIntent, as if the alarm had
        // fired.
        Robolectric.buildService(LocalNotificationService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        // Taking element 0 assumes the service posted a notification; with none, the array index
        // throws.
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        // The last saved intent of the content PendingIntent is the one whose component a tap
        // would start.
        Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
        System.out.println("notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + "; a tap opens " + tap[tap.length - 1].getComponent().getClassName());

        // The same id 1 removes both the shown notification and its alarm, which the counts below
        // print.
        LocalNotifier.cancelNotification(activity, 1);
        System.out.println("after cancel: " + notifications.getActiveNotifications().length + " notifications, "
                + alarms.getScheduledAlarms().size() + " alarms");
    }
}
