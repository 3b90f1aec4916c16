/*
 * Forwards game events to the Facebook app events logger; init must run first, because onEvent
 * uses the logger it creates.
 */
package org.cocos2dx.javascript.analytics;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.javascript.AppActivity;

public class FBEventsManager {
    public static FBEventsManager instance = new FBEventsManager();

    private AppEventsLogger appEventsLogger;

    public void init(AppActivity activity, boolean debug) {
        if (debug) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }

        appEventsLogger = AppEventsLogger.newLogger(activity);
    }

    /**
     * data is a flat comma list of key,value pairs, so "level,7" gives level=7, and split with -1
     * keeps empty trailing values. Only Level_Win is sent, as fb_mobile_level_achieved with its
     * level copied to fb_level; other names are parsed and dropped.
     */
    public void onEvent(String eventName, String data) {
        Bundle params = new Bundle();
        if (data != null && data.length() > 0) {
            String[] arr = data.split(",", -1);
            for (int i = 0; i < arr.length; i += 2) {
                params.putString(arr[i], arr[i + 1]);
            }
        }

        if (eventName.equals("Level_Win")) {
            Bundle levelBundle = new Bundle();
            levelBundle.putString("fb_level", params.getString("level"));
            appEventsLogger.logEvent("fb_mobile_level_achieved", levelBundle);
        }
    }
}
