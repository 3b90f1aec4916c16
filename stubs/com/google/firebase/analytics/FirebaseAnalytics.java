package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;

import standin.AnalyticsServer;

/**
 * Stand-in for Firebase Analytics: while collection is enabled, each event and user property is
 * sent to standin.AnalyticsServer as service "firebase" (a user property under the name
 * "user_property"); while it is disabled they are only logged.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.d(TAG, "collection enabled " + enabled);
    }

    public synchronized void setUserProperty(String name, String value) {
        if (collectionEnabled) {
            AnalyticsServer.receive("firebase", "user_property", Collections.singletonMap(name, value));
        } else {
            Log.d(TAG, "not collected: user property " + name + "=" + value);
        }
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            AnalyticsServer.receive("firebase", name, params);
        } else {
            Log.d(TAG, "not collected: event " + name);
        }
    }
}
