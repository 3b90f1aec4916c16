package org.cocos2dx.javascript.analytics;

import android.os.Bundle;

import com.facebook.appevents.g_2;
import com.facebook.m;
import com.facebook.v;

import org.cocos2dx.javascript.AppActivity;

public class FBEventsManager {
    public static FBEventsManager instance = new FBEventsManager();

    private g_2 appEventsLogger;

    public void init(AppActivity activity, boolean debug) {
        if (debug) {
            m.a(true);
            m.a(v.APP_EVENTS);
        }

        appEventsLogger = g_2.a(activity);
    }

    public void onEvent(String eventName, String json) {
        Bundle params = new Bundle();
        if (json != null && json.length() > 0) {
            String[] arr = json.split(",");
            for (int i = 0; i < arr.length; i += 2) {
                params.putString(arr[i], arr[i + 1]);
            }
        }

        if (eventName.equals("Level_Win")) {
            Bundle levelBundle = new Bundle();
            levelBundle.putString("fb_level", params.getString("level"));
            appEventsLogger.a("fb_mobile_level_achieved", levelBundle);
        }
    }
}
