/*
 * Runs when a scheduled alarm starts it and shows the notification only if the app is not in
 * front. It rebuilds a NotificationInfo from the intent's "LocalNotification" bundle and uses the
 * class named by the "notificationClass" extra as the screen a tap opens. The foreground check
 * depends on the SDK level: before Lollipop it reads the top running task, and from Lollipop on it
 * reads each process's state by reflection. After handling the intent the service stops itself and
 * returns START_NOT_STICKY, so it is not recreated after being killed.
 */
package com.belvalin.localnotification;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 闹钟触发后启动的服务，应用不在前台时显示本地通知
 */
public class LocalNotificationService extends Service {
    /**
     * The service is only started, never bound, so binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns true only when the check for the running SDK level finds this app in front. A
     * missing activity manager, a permission error or a reflection failure all give false, and
     * false lets the notification show.
     */
    boolean isAppForeground() {
        boolean isForeground = false;
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (myManager != null) {
            // Before Lollipop this compares the app's own package with the package of the top
            // activity of the most recent task.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // A SecurityException from getRunningTasks is ignored, so the result stays false.
                try {
                    // Asks for at most one task, the most recent one.
                    List<ActivityManager.RunningTaskInfo> runningTaskInfo = myManager.getRunningTasks(1);
                    if (runningTaskInfo.isEmpty()) {
                        return false;
                    }
                    String packageName = this.getPackageName();
                    ComponentName topActivity = runningTaskInfo.get(0).topActivity;
                    if (topActivity != null) {
                        if (packageName.equals(topActivity.getPackageName())) {
                            isForeground = true;
                        }
                    }
                }catch (SecurityException e) {
                }
            }else {
                // From Lollipop on, the running processes are scanned instead.
                ActivityManager.RunningAppProcessInfo appProcess = null;
                Field field = null;
                // processState 字段需要用反射读取
                try {
                    // If the processState field cannot be found, field stays null and the whole
                    // check returns false.
                    field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (Exception e) {
                }
                if (field != null) {
                    try {
                        List<ActivityManager.RunningAppProcessInfo> appProcesses = myManager.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo ai : appProcesses) {
                            // Only processes at foreground importance with no importance reason
                            // code are considered.
                            if (ai.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && ai.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                                Integer processState = null;
                                try {
                                    // If reading the field fails, processState stays null and this
                                    // process is skipped.
                                    processState = field.getInt(ai);
                                } catch (Exception e) {}
                                // A process matches only when its state value equals 2, and the
                                // first match ends the scan.
                                if (processState != null && processState == 2) {
                                    appProcess = ai;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {}
                    // The app counts as in front only if some process matched. An exception while
                    // listing the processes leaves appProcess null, so the result is false.
                    isForeground = appProcess != null;
                }
            }
        }
        return isForeground;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The action has the form "LocalNotification" plus the id, because
        // NotificationInfo.schedule builds it that way, so this log shows which notification
        // fired.
        Log.i("LNotificationService", "onStartCommand() action=" + intent.getAction()+" class="+intent.getStringExtra("notificationClass"));
        // The notification is shown only while the app is not in front, and the service stops
        // either way.
        if(!isAppForeground())
        {
            String className = intent.getStringExtra("notificationClass");
            if(className == null)
            {
                // With no target class there is nothing to open from the notification, so the
                // intent is dropped.
                return START_NOT_STICKY;
            }
            try {
                // Resolves the class name that schedule stored. If the class cannot be found, the
                // error is logged and nothing is shown.
                Class<?> cls = Class.forName(className);
                Bundle notifyForm = intent.getBundleExtra("LocalNotification");
                // Restores every field that toBundle wrote, including the trigger time, icon,
                // color and sound.
                NotificationInfo info = new NotificationInfo(notifyForm);
                info.show(LocalNotificationService.this, cls);
            } catch (ClassNotFoundException e) {
                Log.i("LNotificationService", "onStartCommand()"+e.getMessage());
            }
        }
        this.stopSelf();
        return START_NOT_STICKY;
    }
}
