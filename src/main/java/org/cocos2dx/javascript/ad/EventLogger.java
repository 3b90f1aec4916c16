package org.cocos2dx.javascript.ad;

import android.util.Log;

import org.cocos2dx.javascript.analytics.AdjustManager;
import org.cocos2dx.javascript.analytics.FirebaseManager;

/**
 * Hands each ad event to Firebase and, for show and click events, to Adjust under the token of the
 * ad's unit (type 1 interstitial, 2 rewarded video, 3 banner). A unit with an empty token sends
 * nothing to Adjust.
 */
public class EventLogger {
    public static void log(String tag, String event, int type) {
        Log.d(tag, event);
        FirebaseManager.instance.logEvent(event, "");

        String token = "";
        if (event.endsWith("_show")) {
            token = type == 1 ? AdjustManager.interstitial_show : type == 2 ? AdjustManager.video_show : AdjustManager.banner_show;
        } else if (event.endsWith("_click")) {
            token = type == 1 ? AdjustManager.interstitial_tap : type == 2 ? AdjustManager.video_tap : AdjustManager.banner_tap;
        }
        if (!token.isEmpty()) {
            AdjustManager.instance.event(token);
        }
    }
}
