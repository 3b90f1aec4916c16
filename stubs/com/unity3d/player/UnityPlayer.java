package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player. There are no scripts here: currentActivity is the
 * activity the game set, and each UnitySendMessage is kept in messages as {object, method,
 * message}, in order, and logged, so a run can read what reached Unity.
 */
public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[] {gameObject, method, message});
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
