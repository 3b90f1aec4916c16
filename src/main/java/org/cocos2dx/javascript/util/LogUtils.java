package org.cocos2dx.javascript.util;

import android.util.Log;

/**
 * The game's debug log, under one tag.
 */
public class LogUtils {
    public static final String TAG = "LogUtils";

    public static void Log(String msg) {
        Log.d(TAG, msg);
    }
}
