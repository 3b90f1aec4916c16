/*
 * Lets the game drive the push module from its activity: configActivity hands it the activity, and
 * the other methods check whether push is enabled and registered, read the device token, manage
 * tags and aliases, schedule local notifications and set quiet hours and display options.
 */
package com.syverio.client.message.api;

import android.app.Activity;

import java.util.List;

/**
 * The push module's part in the activity, loaded by MessageHandler as
 * com.syverio.message.impl.MessageActivityHandler: registration, device token, tags, aliases
 * and local notifications.
 */
public interface IMessageActivityHandler {

    void configActivity(Activity activity);

    boolean isEnabled();

    boolean isRegistered();

    String getDevicetoken();

    boolean addTag(String[] tags);

    boolean delTag(String[] tags);

    boolean updateTag(String[] tags);

    List<String> listTag();

    boolean addExclusiveAlias(String alias, String aliasType);

    boolean addAlias(String alias, String aliasType);

    boolean removeAlias(String alias, String aliasType);

    /**
     * Takes a start date and time, a repeat interval and count, a unique code and a random range.
     */
    void addLocalNotification(int startYear, int startMonth, int startDay, int startHour, int startMinute,
                              int repeatInterval, int repeatTimes, int uniquecode, int randomRange);

    void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute);

    void setNotificaitonOnForeground(String value);

    void setResourcePackageName(String packageName);

    void setPushCheck(String value);
}
