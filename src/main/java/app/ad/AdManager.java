/*
 * Holds the process-wide ad configuration for the SDK and loads it in one of two ways: from a JSON
 * copy kept in private shared preferences, or from the remote games config endpoint on a
 * background thread. The remote load parses the response, saves its raw JSON with a creation
 * timestamp, and prunes cached ad content older than the new content expiry. Then, back on the
 * main thread, it publishes the config and notifies the listener. Callers must run loadAdConfig to
 * success before getAdConfig, which throws otherwise.
 */
package app.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.ad.model.AdConfig;
import app.cache.AdFileCache;
import app.net.model.HttpResult;
import app.util.ContentParser;
import app.util.HttpClient;
import app.util.Logger;

import com.xiaomi.ggsdk.AdConfigListener;
import com.xiaomi.ggsdk.MiGlobalGameSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    private static final String TAG = "ggsdk-admanager";
    private static final String KEY_CREATE_AT = "ad_config_create_at";
    private static final String KEY_AD_CONFIG = "ad_config";
    /**
     * Single shared instance; the background task writes its result into this object's adConfig
     * field.
     */
    public static final AdManager INSTANCE = new AdManager();
    public SharedPreferences prefs;
    public AdConfig adConfig;
    public AdConfig savedAdConfig;

    /**
     * Creates the preferences lazily on first use, so MiGlobalGameSdk.sApplicationContext must
     * already be set by then.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MiGlobalGameSdk.sApplicationContext.getSharedPreferences("mi_ggsdk", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    /**
     * Returns the freshest config available without a network call: the remotely loaded one first,
     * then a previously parsed saved copy, then a fresh parse of the stored JSON.
     */
    public AdConfig loadSavedAdConfig() {
        if (adConfig != null) {
            return adConfig;
        }

        AdConfig config = savedAdConfig;
        if (config != null) {
            return config;
        }

        String json = INSTANCE.getPrefs().getString(KEY_AD_CONFIG, null);
        // If parsing fails, the error is only logged, savedAdConfig stays null and null is
        // returned, so a later call tries the stored JSON again.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Reads the active flag and the two expiry values by exact key; a missing key
                // throws JSONException and lands in the catch below.
                savedAdConfig = new AdConfig(jsonObject.getBoolean("active"),
                        jsonObject.getLong("configExpire"),
                        jsonObject.getLong("contentExpire"));
            } catch (JSONException e) {
                Logger.errorWithThrowable(TAG, "Parse saved ad config failed!", e);
            }
        }

        return savedAdConfig;
    }

    public void loadAdConfig(final AdConfigListener callback) {
        // Runs on the shared thread pool executor rather than the default serial one, so it does
        // not queue behind other AsyncTasks.
        new AdConfigLoadTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public AdConfig getAdConfig() {
        if (adConfig == null) {
            throw new IllegalStateException("You must call MiGlobalGameSdk.loadAdConfig first before using any ad features");
        }

        return adConfig;
    }

    private static class AdConfigLoadTask extends AsyncTask<Void, Void, Void> {
        public AdConfigListener listener;
        public AdConfig loadedConfig;

        public AdConfigLoadTask(AdConfigListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; loadedConfig stays null on HTTP failure, on non-object
            // data or on a parse error, and onPostExecute reports that as a failure.
            HttpResult result = HttpClient.get("https://games-api.example/games/config", null);
            if (result.isSuccess()) {
                Object data = result.getData();
                if (data instanceof JSONObject) {
                    try {
                        JSONObject jsonObject = (JSONObject) data;
                        loadedConfig = ContentParser.parseConfig(jsonObject);

                        // The whole response object is stored, and it is the object that
                        // loadSavedAdConfig later reads the active and expiry keys from.
                        String jsonString = jsonObject.toString();
                        SharedPreferences prefs = INSTANCE.getPrefs();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(KEY_AD_CONFIG, jsonString);
                        editor.putLong(KEY_CREATE_AT, System.currentTimeMillis());
                        // apply writes asynchronously, so the saved copy may not be on disk yet
                        // when the listener is called.
                        editor.apply();

                        // delete expired ad caches
                        AdFileCache.deleteExpiredAds(loadedConfig.getContentExpire());
                    } catch (JSONException e) {
                        Logger.errorWithThrowable(TAG, "Parse remote ad config failed!", e);
                    }
                }
            } else {
                Logger.debug(TAG, "Load ad config failed, code: " + result.getCode() + ", reason: " + result.getMsg());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the listener callbacks and the write to
            // INSTANCE.adConfig happen there.
            super.onPostExecute(aVoid);
            if (listener != null) {
                if (loadedConfig != null) {
                    INSTANCE.adConfig = loadedConfig;
                    listener.onAdConfigLoadSuccess();
                } else {
                    listener.onAdConfigLoadFailed();
                }
            }
        }
    }
}
