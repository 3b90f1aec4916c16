package com.syverio.message.impl;

import android.app.Application;

import com.syverio.client.message.api.IMessageApplicationHandler;
import com.syverio.client.message.unity3d.IMessageReceiveListener;

import standin.KeptCalls;

/**
 * Stand-in for the push module's Application part, loaded by MessageHandler by this class name.
 * There is no push service: receiveCustomMessage plays it, handing a custom message to the
 * listener that was set. The last one made is in current; each call is kept in kept.
 */
public class MessageApplicationHandler implements IMessageApplicationHandler {
    public static volatile MessageApplicationHandler current;
    public final KeptCalls kept = new KeptCalls("StandinPushApplication");
    private IMessageReceiveListener listener;

    public MessageApplicationHandler() {
        current = this;
    }

    @Override
    public void configApplication(Application application) {
        kept.keep("configApplication", application);
    }

    @Override
    public void setMessageListener(IMessageReceiveListener listener) {
        kept.keep("setMessageListener", listener);
        this.listener = listener;
    }

    public void receiveCustomMessage(String content) {
        kept.keep("receiveCustomMessage", content);
        if (listener != null) {
            listener.onReceiveCustomMessage(content);
        }
    }
}
