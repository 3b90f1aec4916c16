package com.syverio.client.message.unity3d;

/**
 * Told by the push module of each custom message it receives.
 */
public interface IMessageReceiveListener {

    void onReceiveCustomMessage(String content);
}
