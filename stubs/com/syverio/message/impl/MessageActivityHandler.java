/*
 * Answers the push interface only from fields held in memory: tags keep insertion order, each
 * alias type gets its own set on first use, and each boolean result says whether that set changed,
 * so updateTag with the same tags in another order returns false, since set equality ignores
 * order.
 */
package com.syverio.message.impl;

import android.app.Activity;

import com.syverio.client.message.api.IMessageActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.KeptCalls;

/**
 * Stand-in for the push module's activity part, loaded by MessageHandler by this class name.
 * There is no push service: configActivity registers with a device token made once; tags and
 * aliases (one set per alias type) are kept here and answer whether they changed. Local
 * notifications and settings are kept in kept. Test code may clear enabled.
 */
public class MessageActivityHandler implements IMessageActivityHandler {
    public final KeptCalls kept = new KeptCalls("StandinPushActivity");
    public volatile boolean enabled = true;
    private String deviceToken;
    private final Set<String> tags = new LinkedHashSet<>();
    private final Map<String, Set<String>> aliases = new HashMap<>();

    @Override
    public void configActivity(Activity activity) {
        kept.keep("configActivity", activity);
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isRegistered() {
        return deviceToken != null;
    }

    @Override
    public String getDevicetoken() {
        return deviceToken;
    }

    @Override
    public boolean addTag(String[] newTags) {
        return tags.addAll(Arrays.asList(newTags));
    }

    @Override
    public boolean delTag(String[] oldTags) {
        return tags.removeAll(Arrays.asList(oldTags));
    }

    @Override
    public boolean updateTag(String[] newTags) {
        boolean changed = !tags.equals(new LinkedHashSet<>(Arrays.asList(newTags)));
        tags.clear();
        tags.addAll(Arrays.asList(newTags));
        return changed;
    }

    @Override
    public List<String> listTag() {
        return new ArrayList<>(tags);
    }

    private Set<String> aliases(String aliasType) {
        Set<String> set = aliases.get(aliasType);
        if (set == null) {
            set = new LinkedHashSet<>();
            aliases.put(aliasType, set);
        }
        return set;
    }

    @Override
    public boolean addExclusiveAlias(String alias, String aliasType) {
        Set<String> set = aliases(aliasType);
        boolean changed = !set.equals(new LinkedHashSet<>(Arrays.asList(alias)));
        set.clear();
        set.add(alias);
        return changed;
    }

    @Override
    public boolean addAlias(String alias, String aliasType) {
        return aliases(aliasType).add(alias);
    }

    @Override
    public boolean removeAlias(String alias, String aliasType) {
        return aliases(aliasType).remove(alias);
    }

    @Override
    public void addLocalNotification(int startYear, int startMonth, int startDay, int startHour, int startMinute,
                                     int repeatInterval, int repeatTimes, int uniquecode, int randomRange) {
        kept.keep("addLocalNotification", startYear, startMonth, startDay, startHour, startMinute, repeatInterval,
                repeatTimes, uniquecode, randomRange);
    }

    @Override
    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        kept.keep("setNoDisturbMode", startHour, startMinute, endHour, endMinute);
    }

    @Override
    public void setNotificaitonOnForeground(String value) {
        kept.keep("setNotificaitonOnForeground", value);
    }

    @Override
    public void setResourcePackageName(String packageName) {
        kept.keep("setResourcePackageName", packageName);
    }

    @Override
    public void setPushCheck(String value) {
        kept.keep("setPushCheck", value);
    }
}
