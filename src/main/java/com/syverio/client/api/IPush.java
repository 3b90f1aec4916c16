/*
 * Declares the push calls. The dealWith methods take what the push module delivers, and
 * setXGMessageCallBack hands in the game's MessageCallBack. The remaining calls manage tags,
 * aliases, local notifications and display settings.
 */
package com.syverio.client.api;

import com.syverio.client.api.callback.MessageCallBack;
import com.syverio.client.api.entity.PushInfo;

import java.util.List;

/**
 * Push messages: the game's callback, the messages the push module hands in, and the push
 * settings kept by the loaded message handler.
 */
public interface IPush {

    void onPushMessage(PushInfo pushInfo);

    void setXGMessageCallBack(MessageCallBack callBack);

    void dealWithNotificationMessage(String message);

    void dealWithCustomMessage(String message);

    void dealWithDeviceToken(String token);

    void dealWithCustomActions(String action, String param);

    String getToken();

    /**
     * Each tag call takes an array of tags and returns a boolean. listTag returns the tags as a
     * list.
     */
    boolean addTag(String[] tags);

    boolean delTag(String[] tags);

    boolean updateTag(String[] tags);

    List<String> listTag();

    boolean addExclusiveAlias(String alias, String aliasType);

    boolean addAlias(String alias, String aliasType);

    boolean removeAlias(String alias, String aliasType);

    /**
     * The start is given as separate year, month, day, hour and minute ints, followed by the
     * repeat and range settings.
     */
    void addLocalNotification(int startYear, int startMonth, int startDay, int startHour,
                              int startMinute, int repeatInterval, int repeatTimes,
                              int uniquecode, int randomRange);

    void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute);

    void setNotificaitonOnForeground(String value);

    void setResourcePackageName(String packageName);

    void setPushCheck(String value);
}
