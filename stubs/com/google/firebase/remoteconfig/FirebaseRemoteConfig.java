package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.RemoteConfigServer;

/**
 * Stand-in for Firebase Remote Config: one instance per process; fetchAndActivate takes the values
 * that standin.RemoteConfigServer holds and makes them the active ones, or fails while that server
 * refuses. Its tasks complete on the main thread.
 */
public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final List<String> TRUE = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private static final List<String> FALSE = Arrays.asList("0", "false", "f", "no", "n", "off", "");
    private static FirebaseRemoteConfig instance;

    private final Map<String, FirebaseRemoteConfigValue> active = new LinkedHashMap<>();

    /**
     * No default FirebaseApp is checked for here; Firebase's getInstance throws
     * IllegalStateException when none was initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * The settings are only logged, so a minimum fetch interval or a timeout has no effect on
     * fetchAndActivate here, unlike in Firebase.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.d(TAG, "settings: " + settings);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Completes with true when the activated values differ from the ones active before. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        Map<String, FirebaseRemoteConfigValue> fetched = new LinkedHashMap<>();
        synchronized (RemoteConfigServer.class) {
            if (RemoteConfigServer.refuses) {
                source.setException(new Exception("The remote config server refused the fetch"));
                return source.getTask();
            }
            for (Map.Entry<String, String> entry : RemoteConfigServer.values.entrySet()) {
                fetched.put(entry.getKey(), new Value(entry.getValue()));
            }
        }
        boolean changed;
        synchronized (this) {
            changed = !fetched.equals(active);
            active.clear();
            active.putAll(fetched);
        }
        source.setResult(changed);
        return source.getTask();
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        return new LinkedHashMap<>(active);
    }

    private static class Value implements FirebaseRemoteConfigValue {
        private final String value;

        Value(String value) {
            this.value = value;
        }

        @Override
        public String asString() {
            return value;
        }

        @Override
        public boolean asBoolean() {
            String lower = value.toLowerCase(Locale.ROOT);
            if (TRUE.contains(lower)) return true;
            if (FALSE.contains(lower)) return false;
            throw new IllegalArgumentException("[" + value + "] is not a boolean");
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Value && ((Value) o).value.equals(value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }
}
