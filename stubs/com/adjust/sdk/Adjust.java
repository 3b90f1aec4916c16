package com.adjust.sdk;

import android.util.Log;

import standin.AnalyticsServer;

/**
 * Stand-in for the Adjust SDK: each tracked event is sent to standin.AnalyticsServer as service
 * "adjust" under its token (revenue, currency, orderId and "callback."-prefixed parameters); the
 * start and the resume and pause calls are logged.
 */
public class Adjust {
    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
        Log.d(TAG, "onCreate " + config.appToken + " " + config.environment + " log " + config.logLevel
                + " send in background " + config.sendInBackground);
    }

    public static void trackEvent(AdjustEvent event) {
        AnalyticsServer.receive("adjust", event.eventToken, event.values);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }
}
