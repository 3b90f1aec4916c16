package com.syverio.message.impl;

import com.syverio.client.message.callback.IMessageMonitor;

import java.util.Arrays;

import standin.KeptCalls;

/**
 * Stand-in for the push module's reporting, loaded by MessageHandler by this class name: each
 * report is kept in kept and logged.
 */
public class MessageMonitor implements IMessageMonitor {
    public final KeptCalls kept = new KeptCalls("StandinPushMonitor");

    @Override
    public void onStartMsgPush(String uid, String deviceToken) {
        kept.keep("onStartMsgPush", uid, deviceToken);
    }

    @Override
    public void onAddTag(String[] tags) {
        kept.keep("onAddTag", Arrays.toString(tags));
    }

    @Override
    public void onDelTag(String[] tags) {
        kept.keep("onDelTag", Arrays.toString(tags));
    }

    @Override
    public void onUpdateTag(String[] tags) {
        kept.keep("onUpdateTag", Arrays.toString(tags));
    }

    @Override
    public void onListTag(String[] tags) {
        kept.keep("onListTag", Arrays.toString(tags));
    }
}
