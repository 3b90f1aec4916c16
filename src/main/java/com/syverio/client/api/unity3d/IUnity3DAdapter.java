package com.syverio.client.api.unity3d;

import android.app.Activity;

/**
 * The link to the Unity engine, loaded by name as SYVERIOUnity3DAdapter.
 */
public interface IUnity3DAdapter {

    Activity getCurrentActivity();

    /**
     * Sends a result to the game's scripts: name is the script method, payload its argument.
     */
    void sendMessage(String name, String payload);
}
