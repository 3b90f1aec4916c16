/*
 * A static front end over NotificationInfo. init records the caller's context class, the default
 * icon and the default color, and creates the notification channel. scheduleNotification refuses
 * to run until init has been called; after that it uses the group number as both the notification
 * id and the badge count. cancelNotification clears the app's shown notifications and the alarms
 * for ids 1 up to the given group.
 */
package com.belvalin.localnotification;

import android.content.Context;
import android.util.Log;

public class LocalNotifier {
    public static int defaultIcon = 0;
    public static int defaultColor = 0;
    /**
     * Set by init. While it is null, scheduleNotification only logs an error.
     */
    public static Class contextClass = null;

    public static void init(Context context, int iconResId, int colorId) {
        contextClass = context.getClass();
        defaultIcon = iconResId;
        defaultColor = colorId;
        NotificationInfo.createChannel(context);
    }

    public static void scheduleNotification(Context context, int delay, String title, String text, int group) {
        if(contextClass != null)
        {
            NotificationInfo info = new NotificationInfo();
            // The id is also the request code of the alarm's PendingIntent, so scheduling the same
            // group again replaces the earlier alarm.
            info.id = group;
            info.iconNumber = group;
            info.icon = defaultIcon;
            info.title = title;
            info.text = text;
            info.color = defaultColor;
            info.setDelaySeconds(delay);
            info.schedule(context, contextClass);
        } else {
            Log.e("Belvalin-LocalNotify", "SDK - NOT INIT!");
        }
    }

    public static void cancelNotification(Context context, int group) {
        NotificationInfo.cancelAll(context,group);
    }
}
