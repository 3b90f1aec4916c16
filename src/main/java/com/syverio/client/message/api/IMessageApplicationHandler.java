package com.syverio.client.message.api;

import android.app.Application;

import com.syverio.client.message.unity3d.IMessageReceiveListener;

/**
 * The push module's part in the Application, loaded by MessageHandler as
 * com.syverio.message.impl.MessageApplicationHandler.
 */
public interface IMessageApplicationHandler {

    void configApplication(Application application);

    void setMessageListener(IMessageReceiveListener listener);
}
