package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for FirebaseApp: one default app per process, made by the first initializeApp.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
            Log.d("FirebaseApp", "initialized for " + context.getPackageName());
        }
        return defaultApp;
    }
}
