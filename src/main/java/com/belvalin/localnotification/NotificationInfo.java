/*
 * Holds one local notification's content and timing, and converts it to and from a Bundle so it
 * can travel inside an alarm intent. schedule hands that intent to AlarmManager, aimed at
 * LocalNotificationService, with the action "LocalNotification" plus the id and the id as the
 * request code. When the alarm fires, the service rebuilds the object and calls show. cancel
 * rebuilds the same action, component and request code to find and cancel the pending alarm. On
 * Android O and later, show posts to the "suk_local" channel, which createChannel registers.
 */
package com.belvalin.localnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

class NotificationInfo {
    public int id = 0;                   //通知ID
    public int icon = 0;                 //图标
    public int color = 0;               //图标颜色
    public int iconNumber = 0;           //图标角标
    /**
     * Wall-clock time in epoch milliseconds, the same scale as System.currentTimeMillis used by
     * setDelaySeconds.
     */
    public long triggerTime = 0;         //触发时间(0：立即触发)
    public long repeatInterval = 0;      //重复间隔(0：不循环触发)
    public String title = null;          //标题
    public String text = null;           //内容
    public String ticker = null;         //Ticker（仅触发瞬间显示）
    public Uri sound = null;             //声音（null：系统默认）
    public Bundle extra = null;

    /**
     * This constructor starts the text fields as empty strings. The Bundle constructor instead
     * takes whatever the bundle holds, which is null for any missing key.
     */
    public NotificationInfo() {
        title = "";
        text = "";
        ticker = "";
    }

    public NotificationInfo(Bundle data) {
        fromBundle(data);
    }

    /**
     * Sets triggerTime to now plus the given seconds, and zero or a negative value means now. For
     * example, 90 seconds at a current time of 1,000,000 ms gives 1,090,000.
     */
    public void setDelaySeconds(int seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        if(seconds > 0) {
            c.add(Calendar.SECOND, seconds);
        }
        triggerTime = c.getTimeInMillis();
    }

    /**
     * The keys here must match fromBundle; note the trigger time is stored under "when".
     */
    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putInt("id", id);
        data.putInt("icon", icon);
        data.putInt("color", color);
        data.putInt("iconNumber", iconNumber);
        data.putLong("when", triggerTime);
        data.putLong("repeatInterval", repeatInterval);
        data.putString("title", title);
        data.putString("text", text);
        data.putString("ticker", ticker);
        // The sound is stored as its string form, and only when one is set.
        if(sound != null)
            data.putString("sound", sound.toString());
        data.putBundle("extra", extra);
        return data;
    }

    /**
     * Missing int and long keys read as 0 and missing strings as null. When the bundle has no
     * "sound" key, the sound field keeps its previous value.
     */
    public void fromBundle(Bundle data) {
        id = data.getInt("id");
        icon = data.getInt("icon");
        color = data.getInt("color");
        iconNumber = data.getInt("iconNumber");
        triggerTime = data.getLong("when");
        repeatInterval = data.getLong("repeatInterval");
        title = data.getString("title");
        ticker = data.getString("ticker");
        text = data.getString("text");
        if(data.getString("sound") != null)
            sound = Uri.parse(data.getString("sound"));
        extra = data.getBundle("extra");
    }

    /**
     * Builds a back-stack PendingIntent that opens cls, then posts the notification. Up to
     * Lollipop MR1 it uses the framework builder, and after that NotificationCompat. Nothing is
     * posted when cls is null or there is no notification manager.
     */
    public void show(Context ct, Class cls) {
        if (cls == null)
            return;

        Log.e("Belvalin-LocalNotify", "LocalNotification.Send:"+toString());
        Intent i = new Intent(ct, cls);
        // NEW_TASK lets the activity start from a non-activity context such as the service.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(ct);
        // Adds the parent activities declared for cls in the manifest, so Back goes through them.
        taskStackBuilder.addParentStack(cls);
        taskStackBuilder.addNextIntent(i);
        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one content
        // PendingIntent, and each call refreshes it.
        PendingIntent pending = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            return;

        // The NotificationCompat branch sets the channel id, ticker and badge number; the
        // framework branch does not set them.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Notification.Builder builder = new Notification.Builder(ct);
            // A trigger time of zero or less shows the current time instead.
            builder
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(false)
                .setSmallIcon(icon)
                .setWhen(triggerTime <= 0 ? System.currentTimeMillis() : triggerTime);
            // setColor exists only from Lollipop, and a color of 0 keeps the system default.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (color != 0) {
                    builder.setColor(color);
                }
            }
            // With no custom sound, DEFAULT_ALL applies the default sound, vibration and lights.
            if(sound == null) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            } else {
                builder.setSound(sound);
            }
            // setExtras on the framework builder needs KitKat.
            if (extra != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                builder.setExtras(extra);
            }

            // Posted under a fixed tag plus the id, so posting again with the same id replaces the
            // earlier notification.
            manager.notify("Belvalin-LocalNotify", id, builder.build());
        } else {
            // The channel id must match the one createChannel registers.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ct, "suk_local");
            builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setTicker(ticker)
                .setNumber(iconNumber)
                .setWhen(triggerTime <= 0 ? System.currentTimeMillis() : triggerTime)
                .setAutoCancel(true);
            // A nonzero color also asks for a colorized background.
            if (color != 0) {
                builder.setColor(color);
                builder.setColorized(true);
            }
            if(sound == null) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            } else {
                builder.setSound(sound);
            }
            if (extra != null) {
                builder.setExtras(extra);
            }

            manager.notify("Belvalin-LocalNotify", id, builder.build());
        }
    }

    /**
     * Packs all fields into an intent for LocalNotificationService, with cls stored by name as a
     * string extra.
     */
    public void schedule(Context ct, Class cls) {
        Bundle data = toBundle();
        // Putting the id in the action makes each id a distinct PendingIntent.
        Intent intent = new Intent("LocalNotification"+id);
        intent.setClass(ct, LocalNotificationService.class);
        intent.putExtra("LocalNotification", data);
        intent.putExtra("notificationClass", cls.getName());

        // For an id already scheduled, FLAG_UPDATE_CURRENT replaces the extras of the existing
        // PendingIntent, so the new content takes over.
        PendingIntent pendingIntent = PendingIntent.getService(ct, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //提交给AlarmManager
        AlarmManager alarm = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null)
            return;
        // For a one-shot alarm it uses the most precise API available at each level: exact and
        // allowed while idle from M, an alarm clock on Lollipop, exact on KitKat, and plain set
        // before that.
        if(repeatInterval <= 0) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarm.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime, pendingIntent), pendingIntent);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarm.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
        } else {
            // With a positive repeatInterval the alarm repeats every repeatInterval milliseconds,
            // starting at triggerTime.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, repeatInterval, pendingIntent);
            } else {
                alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime, repeatInterval, pendingIntent);
            }
        }
    }

    /**
     * Only a positive id removes the shown notification, but the alarm lookup runs for any id.
     */
    public static void cancel(Context ct, int id) {
        if(id > 0) {
            NotificationManager manager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
        }

        // 只取已存在的 PendingIntent，不存在则返回 null
        Intent intent = new Intent("LocalNotification"+id);
        intent.setClass(ct, LocalNotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(ct, id, intent, PendingIntent.FLAG_NO_CREATE);
        // Only an alarm that is still registered is cancelled.
        if (pendingIntent != null) {
            AlarmManager alarm = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pendingIntent);
        }
    }

    /**
     * Clears all of the app's shown notifications at once, then cancels the alarms for ids 1
     * through maxNum. For example, maxNum 3 checks ids 1, 2 and 3, while 0 or less only clears the
     * shown notifications.
     */
    public static void cancelAll(Context ct, int maxNum) {
        NotificationManager manager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();

        for(int i = 1; i <= maxNum; ++i) {
            cancel(ct, i);
        }
    }

    /**
     * Does nothing below Android O. Creating a channel with an id that already exists does not
     * change its importance.
     */
    public static void createChannel(Context ct) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("suk_local", "LocalNotification", importance);
            channel.setDescription("LocalNotification Channel");
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            NotificationManager notMgr = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notMgr != null) {
                notMgr.createNotificationChannel(channel);
            } else {
                Log.e("Belvalin-LocalNotify", "Can't get NOTIFICATION_SERVICE");
            }
        }
    }

}
