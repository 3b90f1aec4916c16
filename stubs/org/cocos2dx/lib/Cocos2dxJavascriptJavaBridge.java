package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cocos2d-x engine's Java-to-JS bridge. There is no JS engine here: each script
 * handed to evalString is kept in calls, in order, and logged, so a run can read what reached
 * the game's JS.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void evalString(String value) {
        calls.add(value);
        Log.i("Cocos2dxJsBridge", value);
    }
}
