package com.facebook;

import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: keeps and logs the debug switch and the logging
 * behaviours it is given.
 */
public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);
    private static boolean isDebugEnabled;

    private FacebookSdk() {
    }

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
        Log.d(TAG, "debug enabled: " + enabled);
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
        Log.d(TAG, "logging behaviours: " + loggingBehaviors);
    }
}
