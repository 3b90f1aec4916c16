/*
 * Fetches Firebase Remote Config and gives callers every value as one quote-escaped JSON string.
 * init runs once per process, guarded by the static initSuccess flag, and sets a 20 s fetch
 * timeout and a 120 s minimum fetch interval. requireData then fetches once and caches both the
 * JSON string and the raw value map. getBooleanValue and getIntegerValue read that map and fall
 * back to their defaults until a fetch has succeeded. Calling requireData before init only reports
 * failure.
 */
package org.cocos2dx.javascript.cloudSwitch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class RemoteConfigManager {
    private static final String TAG = "FIREBASE-REMOTE-CONFIG";

    @SuppressLint("StaticFieldLeak")
    private static RemoteConfigManager instance;
    private Activity mainAppActivity;
    /**
     * Set while a fetch is in flight and left true after a success; only the failed-fetch branch
     * resets it.
     */
    private boolean requiringData = false;
    /**
     * Empty until the first successful fetch; a non-empty value is the cached result returned to
     * later callers.
     */
    private String configData = "";

    private FirebaseRemoteConfig mFirebaseRemoteConfig = null;
    private Map<String, FirebaseRemoteConfigValue> remoteConfigValueMap;

    public static RemoteConfigManager getInstance() {
        if (instance == null) instance = new RemoteConfigManager();
        return instance;
    }

    /**
     * Static and set before any setup work, so a second init call, even with another Activity,
     * does nothing.
     */
    private static boolean initSuccess = false;

    public void init(Activity mainAppActivity) {
        if (!initSuccess) {
            initSuccess = true;
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            this.mainAppActivity = mainAppActivity;
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setFetchTimeoutInSeconds(20L)
                    .setMinimumFetchIntervalInSeconds(120L)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        }
    }

    /**
     * There are three outcomes: before init the listener gets onFailed; with nothing cached and no
     * fetch running, a fetch starts; otherwise the cached data is returned synchronously. A call
     * made while the first fetch is still running gets no callback at all.
     */
    public void requireData(@NonNull RemoteListener listener) {
        if (initSuccess) {
            if (!requiringData && this.configData.isEmpty()) {
                requiringData = true;
                mFirebaseRemoteConfig.fetchAndActivate()
                        .addOnCompleteListener(mainAppActivity, new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(@NonNull Task<Boolean> task) {
                                if (task.isSuccessful()) {
                                    Map<String, FirebaseRemoteConfigValue> values = mFirebaseRemoteConfig.getAll();
                                    // The raw map is stored before the JSON is built, so the typed
                                    // getters work even if building the JSON throws.
                                    remoteConfigValueMap = values;
                                    try {
                                        JSONObject remoteObject = new JSONObject();
                                        for (String key : values.keySet()) {
                                            FirebaseRemoteConfigValue config = values.get(key);
                                            if (config != null) {
                                                // Each value is stored as its string form, so a
                                                // boolean parameter true becomes "true" in the JSON.
                                                remoteObject.put(key, config.asString());
                                            }
                                        }
                                        configData = remoteObject.toString();
                                        // Every double quote gets a backslash, e.g. {"a":"1"}
                                        // becomes {\"a\":\"1\"}. This escaped form is what is
                                        // cached and passed to every listener.
                                        configData = configData.replace("\"", "\\\"");
                                        listener.onSuccess(configData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        listener.onFailed(e.getMessage());
                                    }
                                } else {
                                    // Clearing the flag lets a later requireData call start a new
                                    // fetch.
                                    requiringData = false;
                                    listener.onFailed("Fetch remote failed!");
                                }
                            }
                        });
            } else {
                if (!configData.isEmpty()) {
                    listener.onSuccess(configData);
                }
            }
        } else {
            listener.onFailed("FirebaseRemoteConfig not init");
            Log.w(TAG, "FirebaseRemoteConfig not init!");
        }
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (remoteConfigValueMap != null && remoteConfigValueMap.containsKey(key)) {
            // containsKey has just confirmed the key, so requireNonNull only guards against a
            // stored null value.
            return Objects.requireNonNull(remoteConfigValueMap.get(key)).asBoolean();
        }
        return defaultValue;
    }

    public int getIntegerValue(String key, int defaultValue) {
        if (remoteConfigValueMap != null && remoteConfigValueMap.get(key) != null) {
            // A value such as "3" returns 3, while a non-integer string makes parseInt throw
            // NumberFormatException instead of returning the default.
            return Integer.parseInt(Objects.requireNonNull(remoteConfigValueMap.get(key)).asString());
        }
        return defaultValue;
    }

    public abstract static class RemoteListener {
        public abstract void onSuccess(String data);

        public abstract void onFailed(String error);
    }
}
