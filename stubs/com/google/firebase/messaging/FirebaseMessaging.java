package com.google.firebase.messaging;

import android.util.Log;

/**
 * Stand-in for FirebaseMessaging: keeps and logs the auto-init switch.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private boolean autoInitEnabled;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /**
     * Only kept in memory; Firebase persists this setting across app restarts.
     */
    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
        Log.d("FirebaseMessaging", "auto init enabled " + enable);
    }
}
