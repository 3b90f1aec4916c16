package com.syverio.client.api.unity3d;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The link to Unity that both Unity wrappers load by name: Unity's current activity, and
 * messages to the game object SYVERIOCallBack, whose scripts have a method for each result name.
 */
public class SYVERIOUnity3DAdapter implements IUnity3DAdapter {
    public static final String GAME_OBJECT = "SYVERIOCallBack";

    @Override
    public Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    @Override
    public void sendMessage(String name, String payload) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, name, payload);
    }
}
