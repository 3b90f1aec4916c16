package com.syverio.client.api.utils;

import org.json.JSONObject;

/**
 * Lenient reads for the entities' parseJson: a missing key never throws.
 */
public class JSONUtils {

    /**
     * Null when the key is absent or JSON null; any other value as its text.
     */
    public static String getString(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    /**
     * 0 when the key is absent or not a number.
     */
    public static int getInt(JSONObject o, String key) {
        return o.optInt(key);
    }

    public static long getLong(JSONObject o, String key) {
        return o.optLong(key);
    }
}
