package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import standin.AnalyticsServer;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: each event is sent to standin.AnalyticsServer
 * as service "facebook".
 */
public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        AnalyticsServer.receive("facebook", eventName, parameters);
    }
}
