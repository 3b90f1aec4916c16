package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x engine's JS bridge: evalString keeps and logs (tag
 * "Cocos2dxJavascriptJavaBridge") each script that the Java side hands to the game's JS, so a run
 * can read what reached it.
 */
public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";
    private static final List<String> evaluated = new ArrayList<>();

    public static void evalString(String value) {
        synchronized (evaluated) {
            evaluated.add(value);
        }
        Log.d(TAG, value);
    }

    /** The scripts evaluated so far, oldest first. */
    public static List<String> evaluated() {
        synchronized (evaluated) {
            return new ArrayList<>(evaluated);
        }
    }

    public static void reset() {
        synchronized (evaluated) {
            evaluated.clear();
        }
    }
}
